/*
 * Stands for the context with no elements and is shared as the single `empty` instance. Combining
 * with it returns the other context, lookups find nothing, and removing a key changes nothing.
 */
package coroutine.context;

import java.io.Serializable;

import callbacks.FoldFunction;

import runtime.ParameterChecks;

public final class EmptyContext implements CoroutineContext, Serializable {

    public static final EmptyContext empty = new EmptyContext();

    @Override
    public final Object fold(Object obj, FoldFunction foldFunction) {
        // There are no elements to visit, so the initial value comes back untouched.
        return obj;
    }

    @Override
    public final ContextElement get(ContextKey key) {
        ParameterChecks.checkNotNull(key, "key");
        return null;
    }

    @Override
    public final int hashCode() {
        // Every empty context hashes to 0.
        return 0;
    }

    @Override
    public final CoroutineContext minusKey(ContextKey key) {
        ParameterChecks.checkNotNull(key, "key");
        return this;
    }

    @Override
    public final CoroutineContext plus(CoroutineContext context) {
        ParameterChecks.checkNotNull(context, "context");
        // Acts as the identity for plus: empty + C is C itself, not a copy.
        return context;
    }

    @Override
    public final String toString() {
        return "EmptyCoroutineContext";
    }
}
