/*
 * Contract for an immutable keyed set of context elements that can be folded, looked up, reduced
 * or combined.
 */
package coroutine.context;

import callbacks.FoldFunction;

public interface CoroutineContext {

    Object fold(Object obj, FoldFunction operation);

    ContextElement get(ContextKey key);

    CoroutineContext minusKey(ContextKey key);

    CoroutineContext plus(CoroutineContext context);
}
