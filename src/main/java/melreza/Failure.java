/*
 * Wraps a throwable that must not be null as a serializable value. Equality and hash follow the
 * wrapped exception, and Result.exceptionOrNull treats any Failure as a failed outcome.
 */
package melreza;

import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;

public final class Failure implements Serializable {
    public Failure(Throwable exception) {
        Intrinsics.checkNotNullParameter(exception, "exception");
        this.exception = exception;
    }

    public final Throwable exception;

    @Override
    public final boolean equals(Object obj) {
        return obj instanceof Failure && Intrinsics.areEqual(this.exception, ((Failure)obj).exception);
    }

    @Override
    public final int hashCode() {
        return this.exception.hashCode();
    }

    @Override
    public final String toString() {
        return "Failure(" + this.exception + ')';
    }
}
