/*
 * Formats floats with a set count of decimals and parses locale-aware text; unit and decimals are
 * public and mutable, so settings code retunes shared instances in place.
 */
package app.listeners;

import app.text.Strings;

import java.util.Locale;

public class UnitFormatter {

	public final String symbol;
	public String unit;
	public String pattern;
	public int decimals;

	public UnitFormatter(int numDecimals, String unit, String symbol) {
		this.unit = unit;
		this.symbol = symbol;
		decimals = numDecimals;
		// pattern is derived from decimals; format and formatUs read only pattern, so changing
		// decimals needs setDecimals to rebuild it.
		pattern = Strings.concat(decimals, "%.", "f");
	}

	public float parse(String value) {
		return Units.parseFloatLocale(value);
	}

	public String format(Number number) {
		Float value = number.floatValue();
		// NaN and infinities show as "-"; other values use the default locale, unlike formatUs,
		// which always uses Locale.US.
		return value.isNaN() || value.isInfinite() ? "-" : String.format(pattern, value);
	}

	public String formatUs(Number number) {
		return String.format(Locale.US, pattern, number.floatValue());
	}

	public final void setDecimals(int decimals) {
		this.decimals = decimals;
		pattern = Strings.concat(decimals, "%.", "f");
	}

}
