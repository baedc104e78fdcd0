/*
 * Immutable wrapper around one name, with equality, hashing and text based on that name alone.
 */
package app.profile;

import com.google.android.gms.internal.ads.a_2;

import java.util.Arrays;

public final class NamedEntry extends a_2 {

    public final String name;

    public NamedEntry(String name) {
        this.name = name;
    }

    @Override
    public final boolean equals(Object that) {
        boolean result = false;
        if (that == null || NamedEntry.class != that.getClass()) return result;
        // Arrays.equals compares the element with equals and treats two nulls as equal, so an
        // entry with a null name matches only another null-named entry.
        result = Arrays.equals(new Object[]{this.name},
                new Object[]{((NamedEntry) that).name});
        return result;
    }

    @Override
    public final int hashCode() {
        return 31 * Arrays.hashCode(new Object[]{this.name}) +
                NamedEntry.class.hashCode();
    }

    @Override
    public final String toString() {
        int index = 0;
        Object[] values = new Object[]{this.name};
        String[] names = "a".length() == 0 ? new String[0] : "a".split(";");

        StringBuilder builder = new StringBuilder();
        a_2.r(NamedEntry.class, builder, "[");
        // With a single label the separator is never added, so name "x" yields "a=x" followed by
        // "]".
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
