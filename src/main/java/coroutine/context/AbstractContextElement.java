/*
 * Base for a context element that acts as a context of exactly one entry, identified by its key.
 * Folding visits only this element. Lookup, key removal and combining are delegated to
 * AppStateHelper.
 */
package coroutine.context;

import helpers.AppStateHelper;

import callbacks.FoldFunction;

public abstract class AbstractContextElement implements ContextElement {

    public final ContextKey key;

    public AbstractContextElement(ContextKey key) {
        this.key = key;
    }

    @Override
    public final Object fold(Object initial, FoldFunction operation) {
        // The operation runs exactly once, with the initial value and this element, and its result
        // is returned unchanged.
        return operation.invoke(initial, this);
    }

    @Override
    public ContextElement get(ContextKey key) {
        return AppStateHelper.getElement(this, key);
    }

    @Override
    public final ContextKey getKey() {
        return this.key;
    }

    @Override
    public CoroutineContext minusKey(ContextKey key) {
        return AppStateHelper.minusKey(this, key);
    }

    @Override
    public final CoroutineContext plus(CoroutineContext context) {
        return AppStateHelper.plus(this, context);
    }
}
