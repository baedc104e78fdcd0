/*
 * Records a zoom target: the switcher size, its translation, scale and origin Offsets, and a map
 * of per-child ChildTransforms. toArray fixes the single field order used by equals, hashCode and
 * toString.
 */
package app.sensors;

import com.google.android.gms.internal.ads.a_2;

import java.util.Arrays;
import java.util.HashMap;

// Zoom geometry of a ModeSwitcher with the transforms of its children, compared by value.
public final class ZoomSnapshot extends a_2
{
    public final int width;
    public final int height;
    public final Offset translation;
    public final Offset scale;
    public final Offset origin;
    public final HashMap childStates;

    public ZoomSnapshot(final int width, final int height, final Offset translation, final Offset scale, final Offset origin, final HashMap childStates) {
        this.width = width;
        this.height = height;
        this.translation = translation;
        this.scale = scale;
        this.origin = origin;
        this.childStates = childStates;
    }

    public final Object[] toArray() {
        final Object[] array = new Object[6];
        // width and height are boxed so Arrays.equals compares them by value, while the Offsets
        // compare by reference because Offset declares no equals.
        array[0] = this.width;
        array[1] = this.height;
        array[2] = this.translation;
        array[3] = this.scale;
        array[4] = this.origin;
        array[5] = this.childStates;
        return array;
    }

    @Override
    public final boolean equals(final Object o) {
        boolean equals = false;
        if (o != null && ZoomSnapshot.class == o.getClass()) {
            // The exact class is required; childStates compare as maps, so each entry's
            // ChildTransform equals decides.
            if (Arrays.equals(this.toArray(), ((ZoomSnapshot)o).toArray())) {
                equals = true;
            }
        }
        return equals;
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(this.toArray()) * 31 + ZoomSnapshot.class.hashCode();
    }

    @Override
    public final String toString() {
        final Object[] array = this.toArray();
        // The six labels map by index onto toArray's six entries.
        final String s = "a;b;c;d;e;f";
        String[] array2;
        if (s.length() == 0) {
            array2 = new String[0];
        }
        else {
            array2 = s.split(";");
        }
        final StringBuilder sb = new StringBuilder();
        a_2.r(ZoomSnapshot.class, sb, "[");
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
