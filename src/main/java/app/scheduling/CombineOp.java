/*
 * A fold step over context elements whose behaviour is set by kind, with one shared instance per
 * kind. COUNTER counts the ScopedElement items, FIRST_MATCH keeps the first ScopedElement it
 * meets, and PASS_THROUGH returns the accumulator unchanged. Each instance is built with arity 2,
 * matching the two arguments of invoke.
 */
package app.scheduling;

import callbacks.FoldFunction;
import coroutine.context.ContextElement;
import coroutine.core.ScopedElement;
import runtime.LambdaBase;

public final class CombineOp extends LambdaBase implements FoldFunction {
    public static final CombineOp COUNTER = new CombineOp(2, 0);
    public static final CombineOp FIRST_MATCH = new CombineOp(2, 1);
    public static final CombineOp PASS_THROUGH = new CombineOp(2, 2);
    public final int kind;

    public CombineOp(int arity, int kind) {
        super(arity);
        this.kind = kind;
    }

    @Override // callbacks.FoldFunction
    public final Object invoke(Object obj, Object obj2) {
        Integer boxed;
        switch (this.kind) {
            case 0:
                // Counts scoped elements; a count of zero is replaced by the element itself
                ContextElement parameterChecks = (ContextElement) obj2;
                if (parameterChecks instanceof ScopedElement) {
                    if (obj instanceof Integer) {
                        boxed = (Integer) obj;
                    } else {
                        boxed = null;
                    }
                    int count;
                    // An accumulator that is not an Integer counts as 1. That case is the state
                    // after the first element has replaced a zero count.
                    if (boxed != null) {
                        count = boxed.intValue();
                    } else {
                        count = 1;
                    }
                    // Trace from 0: the first scoped element returns the element itself. The
                    // second sees a non-Integer, so the count becomes 1 and the result is 2. The
                    // third gives 3. Elements that are not scoped leave the accumulator as it was.
                    if (count == 0) {
                        obj = parameterChecks;
                    } else {
                        obj = Integer.valueOf(count + 1);
                    }
                }
                return obj;
            case 1:
                // Keeps the first scoped element found
                ScopedElement parameterChecks2 = (ScopedElement) obj;
                ContextElement parameterChecks3 = (ContextElement) obj2;
                // Once an element has been kept, later elements are ignored, so the first
                // ScopedElement in fold order wins.
                if (parameterChecks2 == null) {
                    if (parameterChecks3 instanceof ScopedElement) {
                        parameterChecks2 = (ScopedElement) parameterChecks3;
                    }
                }
                return parameterChecks2;
            default:
                // The element is cast but never used, and the accumulator is returned as received.
                ContextSnapshot holder = (ContextSnapshot) obj;
                ContextElement holder2 = (ContextElement) obj2;
                return holder;
        }
    }
}
