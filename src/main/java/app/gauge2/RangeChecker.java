/*
 * Declares a single boolean check taking a value and start and end bounds.
 */
package app.gauge2;

public interface RangeChecker {
    boolean isInRange(int value, int start, int end);
}
