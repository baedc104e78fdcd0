/*
 * Immutable value object of timestamp, id and callback. Its equality, hash and text form are all
 * driven by the array that values() returns. Two requests are equal only when both are exactly
 * this class and all three fields match, with the callback compared by its own equals.
 */
package net.melmeza.melmeza.gauge;

import java.util.Arrays;

public final class InterpolationRequest extends com.google.android.gms.internal.ads.a_2 {
    public final long timestamp;
    public final int id;
    public final InterpolationCallback callback;

    public InterpolationRequest(long timestamp, int id, InterpolationCallback callback) {
        this.timestamp = timestamp;
        this.id = id;
        this.callback = callback;
    }

    public final Object[] values() {
        return new Object[]{this.timestamp, this.id, this.callback};
    }

    @Override
    public final boolean equals(Object other) {
        boolean isEqual = false;
        if (other != null && InterpolationRequest.class == other.getClass()) {
            isEqual = Arrays.equals(this.values(), ((InterpolationRequest) other).values());
        }
        return isEqual;
    }

    @Override
    public final int hashCode() {
        // Mixing in the class hash makes the result differ from the plain array hash of the same
        // three values.
        return 31 * Arrays.hashCode(this.values()) + InterpolationRequest.class.hashCode();
    }

    @Override
    public final String toString() {
        Object[] vals = this.values();
        String[] names = "a;b;c".length() == 0 ? new String[0] : "a;b;c".split(";");
        Class<InterpolationRequest> cls = InterpolationRequest.class;
        StringBuilder sb = new StringBuilder();
        com.google.android.gms.internal.ads.a_2.r(cls, sb, "[");
        int i;
        // Pairs each name with the value at the same index, separated by commas, then closes with
        // a bracket. The name list and values() must stay the same length.
        for (i = 0; i < names.length; ++i) {
            sb.append(names[i]);
            sb.append("=");
            sb.append(vals[i]);
            if (i != names.length - 1) {
                sb.append(", ");
            }
        }
        return sb.append("]").toString();
    }
}
