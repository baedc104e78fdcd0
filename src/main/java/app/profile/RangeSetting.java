/*
 * Immutable named float range with a long timestamp. Its equality, hash and text all come from one
 * boxed field list.
 */
package app.profile;

import com.google.android.gms.internal.ads.a_2;

import java.util.Arrays;

public final class RangeSetting extends a_2 {

    public final String name;
    public final float minValue;
    public final float maxValue;
    public final long timestamp;

    public RangeSetting(String name, float minValue, float maxValue, long timestamp) {
        this.name = name;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.timestamp = timestamp;
    }

    /**
     * The order is fixed as name, min, max, timestamp. equals, hashCode and toString all rely on
     * it, so a new field must be added here to take part.
     */
    public final Object[] values() {
        Float f1 = this.minValue;
        Float f2 = this.maxValue;
        Long l = this.timestamp;
        return new Object[]{this.name, f1, f2, l};
    }

    @Override
    public final boolean equals(Object that) {
        boolean result = false;
        if (that == null || RangeSetting.class != that.getClass())
            return result;
        // Boxed Float.equals compares bit patterns, so NaN equals NaN while 0.0f and -0.0f differ.
        result = Arrays.equals(((RangeSetting)this).values(),
                ((RangeSetting)that).values());
        return result;
    }

    @Override
    public final int hashCode() {
        return 31 * Arrays.hashCode(((RangeSetting)this).values()) +
                RangeSetting.class.hashCode();
    }

    @Override
    public final String toString() {
        Object[] values = ((RangeSetting)this).values();
        int index = 0;
        String[] names = "a;b;c;d".length() == 0 ? new String[0] : "a;b;c;d".split(";");
        StringBuilder builder = new StringBuilder();
        a_2.r(RangeSetting.class, builder, "[");

        // For "rpm", 0.0f, 7000.0f and 5 this appends "a=rpm, b=0.0, c=7000.0, d=5".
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
