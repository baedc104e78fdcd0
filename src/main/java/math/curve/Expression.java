/*
 * A node that produces a value on demand through evaluate.
 */
package math.curve;

public interface Expression {
   Object evaluate();
}
