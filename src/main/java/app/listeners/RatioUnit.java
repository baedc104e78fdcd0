/*
 * ConvertingFormatter subclass that adds nothing; it passes unit text and rounding to the parent.
 */
package app.listeners;

public final class RatioUnit extends ConvertingFormatter {

	public RatioUnit(String unit, int roundTo) {
		super(unit, roundTo);
	}

}
