/*
 * Supplies the two fold steps used with coroutine contexts, with kind choosing which one runs.
 * joinNames builds a comma-separated list of element names. mergeContexts adds one element into an
 * accumulated context.
 */
package coroutine.context;

import callbacks.FoldFunction;

import runtime.FunctionBase;
import runtime.ParameterChecks;

public final class CombineFunction extends FunctionBase implements FoldFunction {

    public static final CombineFunction joinNames = new CombineFunction(2, 0);
    public static final CombineFunction mergeContexts = new CombineFunction(2, 1);
    /**
     * Selects the branch of invoke: 0 joins names, and any other value merges contexts.
     */
    public final int kind;

    public CombineFunction(int arity, int kind) {
        super(arity);
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (kind) {
            case 0: {
                String acc = (String) obj;
                ContextElement element = (ContextElement) obj2;

                ParameterChecks.checkNotNull(acc, "acc");
                ParameterChecks.checkNotNull(element, "element");
                // The first element gets no leading separator. Folding elements A then B from ""
                // gives "A" and then "A, B".
                if (acc.length() == 0) {
                    return element.toString();
                }
                return acc + ", " + element;
            }
            default: {
                CoroutineContext ctx = (CoroutineContext) obj;
                ContextElement element = (ContextElement) obj2;
                CoroutineContext result = element;
                ParameterChecks.checkNotNull(ctx, "acc");
                ParameterChecks.checkNotNull(result, "element");
                // Removing the element's key first means an element with the same key is replaced
                // rather than duplicated. If nothing remains, result stays the element alone.
                CoroutineContext left = ctx.minusKey(element.getKey());
                EmptyContext emptyCoroutineContext = EmptyContext.empty;

                if (left != emptyCoroutineContext) {
                    // Keep the interceptor element at the outermost position of the combined context
                    InterceptorKey interceptorKey = InterceptorKey.instance;
                    Interceptor interceptor = (Interceptor) left.get(interceptorKey);
                    if (interceptor == null) {
                        // With no interceptor, the new element wraps what is left. Adding E to
                        // context X gives Combined(E, X).
                        result = new CombinedContext(element, left);
                    } else {
                        CoroutineContext removed = left.minusKey(interceptorKey);
                        if (removed == emptyCoroutineContext) {
                            // Only the interceptor was left, so it wraps the new element directly.
                            // Accumulator Combined(X, I) plus E would instead take the next branch
                            // and give Combined(I, Combined(E, X)).
                            result = new CombinedContext(interceptor, result);
                        } else {
                            result = new CombinedContext(interceptor, new CombinedContext(element, removed));
                        }
                    }
                }
                return result;
            }
        }
    }
}
