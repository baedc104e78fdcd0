/*
 * Compares the float from a child expression against a fixed threshold. The operator symbol is
 * turned into an OperatorFunction once, in the constructor, and evaluate applies it to the
 * operand's current value and the threshold.
 */
package math.curve;

import app.ui.holder.OperatorFunction;

public final class ComparisonNode implements Expression {

    public final OperatorFunction comparator;
    public final Expression operand;
    public final float threshold;

    public ComparisonNode(float threshold, String operator, Expression operand) {
        this.threshold = threshold;
        this.operand = operand;
        OperatorFunction function;
        // Makes a null operator fail here with NullPointerException.
        operator.getClass();
        switch (operator) {
            case "<":
                function = new OperatorFunction(11);
                break;
            case ">":
                function = new OperatorFunction(9);
                break;
            case "≥":
                function = new OperatorFunction(10);
                break;
            case "≤":
                function = new OperatorFunction(12);
                break;
            default:
                // Anything other than the four listed symbols, such as "=" or "==", gets code 8.
                function = new OperatorFunction(8);
                break;
        }
        this.comparator = function;
    }

    @Override
    public final Object evaluate() {
        // The operand must evaluate to a Float. A null result fails on unboxing, and another type
        // throws ClassCastException.
        float leftOperand = (Float) this.operand.evaluate();
        float rightOperand = this.threshold;
        return this.comparator.apply(leftOperand, rightOperand);
    }
}
