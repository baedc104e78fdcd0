/*
 * Applier for one setting. It hands a resource id and a value to
 * MultiModeHelper.putPreferenceValue under the caller's key, and it has value-based equality and
 * text.
 */
package app.profile;

import android.content.SharedPreferences;

import app.core2.MultiModeHelper;
import com.google.android.gms.internal.ads.a_2;

import java.util.Arrays;

public final class SingleValueEntry extends a_2 implements PreferenceApplier {

    public final int resId;

    public final Object value;

    public SingleValueEntry(int resId, Object value) {
        this.resId = resId;
        this.value = value;
    }

    /**
     * The key passes through unchanged: StringSetGroup supplies a per-slot key, and
     * ProfileImportTask supplies the new profile's key prefix.
     */
    @Override
    public final void apply(MultiModeHelper context,
                            SharedPreferences.Editor editor,
                            String key) {
        ((MultiModeHelper) context).putPreferenceValue(editor, key,
                ((SingleValueEntry) this).resId, ((SingleValueEntry) this).value);
    }

    @Override
    public final boolean equals(Object that) {
        boolean result = false;
        if (that == null || SingleValueEntry.class != that.getClass()) return result;
        // resId is boxed to Integer, and value is compared with its own equals, so two null values
        // are equal.
        result = Arrays.equals(new Object[]{this.resId, this.value},
                new Object[]{((SingleValueEntry) that).resId, ((SingleValueEntry) that).value});
        return result;
    }

    @Override
    public final int hashCode() {
        return 31 * Arrays.hashCode(new Object[]{this.resId, this.value}) +
                SingleValueEntry.class.hashCode();
    }

    @Override
    public final String toString() {
        int index = 0;
        Object[] values = new Object[] { this.resId, this.value };
        String[] names = "a;b".length() == 0 ? new String[0] : "a;b".split(";");
        StringBuilder builder = new StringBuilder();
        a_2.r(SingleValueEntry.class, builder, "[");
        // For resId 5 and value true this appends "a=5, b=true".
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
