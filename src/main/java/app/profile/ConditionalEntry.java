/*
 * Immutable pairing of an optional index with the appliers to run under it. StringSetGroup treats
 * a non-null resId as an explicit slot and null as a request for the next free slot, and
 * ProfileImportTask runs the appliers of the single root entry.
 */
package app.profile;

import com.google.android.gms.internal.ads.a_2;

import java.util.Arrays;

public final class ConditionalEntry extends a_2 {

    public final Integer resId;

    /**
     * Both StringSetGroup and ProfileImportTask run these in array order.
     */
    public final PreferenceApplier[] appliers;

    public ConditionalEntry(Integer resId, PreferenceApplier[] appliers) {
        this.resId = resId;
        this.appliers = appliers;
    }

    @Override
    public final boolean equals(Object that) {
        boolean result = false;
        if (that == null || ConditionalEntry.class != that.getClass())
            return false;
        // resId is compared with Integer.equals, but appliers is compared as an array reference.
        // Two entries holding equal but distinct arrays are therefore unequal, and hashCode
        // follows the same rule.
        result = Arrays.equals(new Object[] { this.resId, this.appliers },
                new Object[] { ((ConditionalEntry) that).resId,
                        ((ConditionalEntry) that).appliers });
        return result;
    }

    @Override
    public final int hashCode() {
        return 31 * Arrays.hashCode(new Object[] { this.resId, this.appliers }) +
                ConditionalEntry.class.hashCode();
    }

    @Override
    public final String toString() {
        int index = 0;
        Object[] values = new Object[] { this.resId, this.appliers };
        String[] names = "a;b".length() == 0 ? new String[0] : "a;b".split(";");

        StringBuilder builder = new StringBuilder();
        a_2.r(ConditionalEntry.class, builder, "[");
        for (; index < names.length; ++index) {
            builder.append(names[index]);
            builder.append("=");
            builder.append(values[index]);
            if (index == names.length - 1) continue;
            builder.append(", ");
        }
        builder.append("]");
        return builder.toString();
    }
}
