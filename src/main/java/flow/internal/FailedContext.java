/*
 * Coroutine context paired with a Throwable. The four context operations read only the wrapped
 * context, so the cause can be reached only through its field.
 */
package flow.internal;

import callbacks.FoldFunction;

import coroutine.context.ContextElement;
import coroutine.context.ContextKey;
import coroutine.context.CoroutineContext;

public final class FailedContext implements CoroutineContext {
    
    /*
     * Keeps a failure cause next to a context; every context operation goes to the wrapped context.
     */
    
    public final Throwable cause;
    public final CoroutineContext context;
    
    public FailedContext(CoroutineContext context,Throwable cause) {
        this.cause = cause;
        this.context = context;
    }
    
    @Override
    public Object fold(Object initial,FoldFunction operation) {
        return context.fold(initial,operation);
    }
    
    @Override
    public ContextElement get(ContextKey key) {
        return context.get(key);
    }
    
    @Override
    public CoroutineContext minusKey(ContextKey key) {
        // minusKey and plus return the wrapped context's own results, so this wrapper and its
        // cause do not carry over into the new context.
        return context.minusKey(key);
    }
    
    @Override
    public CoroutineContext plus(CoroutineContext p0) {
        return context.plus(p0);
    }
    
}
