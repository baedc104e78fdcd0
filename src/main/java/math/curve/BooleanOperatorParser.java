/*
 * Parses boolean operator words for NavTarget into OperatorFunction codes.
 */
package math.curve;

import app.ui.holder.OperatorFunction;

import app.nav.NavTarget;

public final class BooleanOperatorParser extends NavTarget {

    public BooleanOperatorParser(String str, Expression expression) {
        super(str, expression);
    }

    @Override
    public final OperatorFunction parseOperator(String str) {
        // Forces a NullPointerException on a null operator before the comparison runs.
        str.getClass();
        // Only the exact, case-sensitive "OR" gets code 14. Every other word, such as "AND" or
        // "or", gets 13.
        return !str.equals("OR") ? new OperatorFunction(13) : new OperatorFunction(14);
    }
}
