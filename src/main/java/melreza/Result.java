/*
 * Wraps an outcome: value is either a Failure carrying an exception or any other object, which
 * counts as success.
 */
package melreza;

import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;

public final class Result implements Serializable {
    public Result(Object value) {
        this.value = value;
    }

    public final Object value;

    public static final Throwable exceptionOrNull(Object value) {
        // Takes the raw value, not a Result. Any non-Failure, including null, gives null.
        return value instanceof Failure ? ((Failure) value).exception : null;
    }

    @Override
    public final boolean equals(Object obj) {
        return obj instanceof Result && Intrinsics.areEqual(this.value, ((Result)obj).value);
    }

    @Override
    public final int hashCode() {
        Object v = this.value;
        return v == null ? 0 : v.hashCode();
    }

    @Override
    public final String toString() {
        Object v = this.value;
        // A failure prints as Failure(...), anything else as Success(value), for example
        // Success(null).
        if (v instanceof Failure) {
            return ((Failure) v).toString();
        } else {
            return "Success("+ v + ')';
        }
    }
}
