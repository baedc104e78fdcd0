/*
 * Holds a child view's size and position as two Offset pairs and gives the class value semantics.
 * Equality and hashing compare both fields in order, and toString labels them from a fixed name
 * list.
 */
package app.sensors;

import com.google.android.gms.internal.ads.a_2;

import java.util.Arrays;

public final class ChildTransform extends a_2
{
    public final Offset size;
    public final Offset position;

    public ChildTransform(final Offset size, final Offset position) {
        this.size = size;
        this.position = position;
    }

    @Override
    public final boolean equals(final Object o) {
        boolean equals = false;
        // An exact class match is required, so a subclass never equals a ChildTransform. Offset
        // declares no equals, so the fields match only when both objects hold the same Offset
        // instances.
        if (o != null && ChildTransform.class == o.getClass()) {
            final Object[] array = { this.size, this.position };
            final ChildTransform other = (ChildTransform)o;
            if (Arrays.equals(array, new Object[] { other.size, other.position })) {
                equals = true;
            }
        }
        return equals;
    }

    @Override
    public final int hashCode() {
        // The class hash is mixed in, so another type holding the same two fields is unlikely to
        // hash the same.
        return Arrays.hashCode(new Object[] { this.size, this.position }) * 31 + ChildTransform.class.hashCode();
    }

    @Override
    public final String toString() {
        final Object[] array = { this.size, this.position };
        // The labels are split from this string and paired with array by index, so their count
        // must match the field count: "a" prints size and "b" prints position.
        final String s = "a;b";
        String[] array2;
        if (s.length() == 0) {
            array2 = new String[0];
        }
        else {
            array2 = s.split(";");
        }
        final StringBuilder sb = new StringBuilder();
        a_2.r(ChildTransform.class, sb, "[");
        for (int i = 0; i < array2.length; ++i) {
            sb.append(array2[i]);
            sb.append("=");
            sb.append(array[i]);
            if (i != array2.length - 1) {
                sb.append(", ");
            }
        }
        sb.append("]");
        return sb.toString();
    }
}
