/*
 * Base of formula steps: the constructor parses the token with the subclass's parseOperator and
 * keeps the result.
 */
package app.nav;

import math.curve.Expression;

/**
 * One step of a formula chain: an operator, parsed from its token by the subclass, applied with the
 * value of expression to the result so far.
 */
public abstract class NavTarget {
    public final Object operator;
    public final Object expression;

    public NavTarget(String token, Expression expression) {
        // parseOperator runs before the subclass constructor body, so it must not rely on the
        // subclass's own fields.
        this.operator = parseOperator(token);
        this.expression = expression;
    }

    public abstract Object parseOperator(String token);
}
