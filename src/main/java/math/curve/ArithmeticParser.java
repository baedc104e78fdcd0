/*
 * Parses arithmetic operator symbols for NavTarget by mapping each symbol to an OperatorFunction
 * code.
 */
package math.curve;

import app.ui.holder.OperatorFunction;

import app.nav.NavTarget;

public final class ArithmeticParser extends NavTarget {

    public ArithmeticParser(String str, Expression expression) {
        super(str, expression);
    }

    @Override
    public final OperatorFunction parseOperator(String str) {
        OperatorFunction operatorFunction;

        // Only "-", "/" and "*" get their own codes. Any other string, including "+", falls
        // through to code 15, and a null string throws NullPointerException at the switch.
        switch (str) {
            case "-":
                operatorFunction = new OperatorFunction(18);
                break;
            case "/":
                operatorFunction = new OperatorFunction(16);
                break;
            case "*":
                operatorFunction = new OperatorFunction(17);
                break;
            default:
                operatorFunction = new OperatorFunction(15);
                break;
        }

        return operatorFunction;
    }
}
