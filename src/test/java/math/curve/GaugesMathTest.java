/*
 * Checks ComparisonNode's result for each comparison symbol against a fixed threshold, and the
 * operator objects that ArithmeticParser and BooleanOperatorParser build from a token. compare
 * wraps the value in a supplier, which evaluate reads when called.
 */
package math.curve;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The comparisons of the fuel-use conditions: a live value against a fixed threshold.
 */
public class GaugesMathTest {

    private static Object compare(float value, String operator, float threshold) {
        return new ComparisonNode(threshold, operator, () -> value).evaluate();
    }

    @Test
    public void comparisonOperators() {
        assertEquals(true, compare(2f, "<", 3f));
        // 3 < 3 is false while 3 ≤ 3 is true, so the strict and non-strict symbols are told apart
        // at the boundary.
        assertEquals(false, compare(3f, "<", 3f));
        assertEquals(true, compare(3f, "≤", 3f));
        assertEquals(true, compare(4f, ">", 3f));
        assertEquals(true, compare(3f, "≥", 3f));
        assertEquals(false, compare(2f, "≥", 3f));
        // Any other symbol compares for equality.
        assertEquals(true, compare(3f, "=", 3f));
        assertEquals(false, compare(3.5f, "=", 3f));
    }

    @Test
    public void operatorTokens() {
        // The codes are checked as the numbers the parsers assign; OR and or give different codes,
        // so the token's case matters.
        assertEquals(15, ((app.ui.holder.OperatorFunction) new ArithmeticParser("+", () -> 1f).operator).code);
        assertEquals(18, ((app.ui.holder.OperatorFunction) new ArithmeticParser("-", () -> 1f).operator).code);
        assertEquals(14, ((app.ui.holder.OperatorFunction) new BooleanOperatorParser("OR", () -> true).operator).code);
        assertEquals(13, ((app.ui.holder.OperatorFunction) new BooleanOperatorParser("or", () -> true).operator).code);
        // The * token yields an operator that multiplies: 1.5 times 2 gives 3.
        assertEquals(3f, ((app.ui.holder.OperatorFunction) new ArithmeticParser("*", () -> 1f).operator).apply(1.5f, 2f));
    }
}
