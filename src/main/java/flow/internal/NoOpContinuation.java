/*
 * Single shared continuation whose context is EmptyContext.empty and whose resumeWith discards the
 * result.
 */
package flow.internal;

import coroutine.context.Continuation2;
import coroutine.context.CoroutineContext;
import coroutine.context.EmptyContext;

public final class NoOpContinuation implements Continuation2 {
    
    public static final NoOpContinuation instance = new NoOpContinuation();
    
    @Override
    public CoroutineContext getContext() {
        return EmptyContext.empty;
    }
    
    @Override
    public void resumeWith(Object t) {
        // NOOP
    }
    
}
