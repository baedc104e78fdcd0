/*
 * Wraps UnitFormatter so values kept in a base unit pass through a swappable converter before
 * formatting, and parsed display text passes back through it to the base unit.
 */
package app.listeners;

import app.units.PresetConverter;

public class ConvertingFormatter extends UnitFormatter {

	public static final PresetConverter defaultConverter = new PresetConverter(4);
	/**
	 * Must be assigned before parse, format or formatUs run; the symbol-only constructor leaves it
	 * null.
	 */
	public UnitConverter converter;

	public ConvertingFormatter(String symbol, int numDecimal) {
		super(numDecimal, "", symbol);
	}

	@Override
	public float parse(String value) {
		return converter.toBase(Units.parseFloatLocale(value));
	}

	@Override
	public final String format(Number value) {
		return super.format(converter.fromBase(value.floatValue()));
	}

	@Override
	public String formatUs(Number value) {
		return super.formatUs(converter.fromBase(value.floatValue()));
	}

	/**
	 * Copies decimals, unit and symbol, and shares the same converter object rather than building
	 * a new one.
	 */
	public ConvertingFormatter(ConvertingFormatter other) {
		super(other.decimals, other.unit, other.symbol);
		converter = other.converter;
	}

}
