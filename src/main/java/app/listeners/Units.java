/*
 * Holds shared parsing helpers and the static formatter instances used across the app. User text
 * is parsed either through a given formatter or as a plain float, with a comma accepted as decimal
 * separator, then checked against a min/max pair. Parse errors and values out of range show a
 * toast and give null. The formatters are built once when the class loads and are shared by all
 * users.
 */
package app.listeners;

import android.content.Context;
import android.content.res.Resources;

import app.ui.util.UiUtils;

@SuppressWarnings("WeakerAccess")
public abstract class Units {

	/**
	 * A plain parse is tried first; on failure every comma becomes a dot, so "1,5" gives 1.5. A
	 * second failure throws NumberFormatException.
	 */
	public static float parseFloatLocale(String value) {
		try {
			return Float.parseFloat(value);
		} catch (NumberFormatException nfe) {
			return Float.parseFloat(value.replace(",", "."));
		}
	}

	/**
	 * Parses a whole number that may end with one of the suffixes; suffix i multiplies it by 1000
	 * to the power i, e.g. with {"ms", "s"} "2s" gives 2000 and "500" gives 500. Returns null when
	 * the text is no such number.
	 */
	public static Float parseIntegerMaybeSuffix(Context context, String text, CharSequence title, String[] suffixes, ConvertingFormatter unit) {
		String value = text.trim();
		int power = 0;
		int matched = -1;
		// Scans from the last suffix, case-insensitively, and skips empty ones. A lower index
		// replaces the match only when strictly longer, so the longest suffix wins and ties keep
		// the higher index. With {"ms", "s"}, "2ms" matches both, and "ms" gives power 0.
		for (int i = suffixes.length - 1; i >= 0; i--) {
			String suffix = suffixes[i];
			if (!suffix.isEmpty() && value.toLowerCase().endsWith(suffix.toLowerCase())
					&& (matched < 0 || suffix.length() > suffixes[matched].length())) {
				matched = i;
			}
		}
		if (matched >= 0) {
			value = value.substring(0, value.length() - suffixes[matched].length()).trim();
			power = matched;
		}
		try {
			// The number must be a whole integer: "1.5s" or an empty rest gives null.
			return (float) (Integer.parseInt(value) * Math.pow(1000, power));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/**
	 * pair holds min and max as text. Empty input gives null with no toast.
	 */
	public static Float parseAndValidate(Context context, String value, CharSequence title, String[] pair, ConvertingFormatter unit) {
		if (value.isEmpty()) {
			return null;
		}

		Resources resources = context.getResources();
		try {
			float parsed;
			if (unit == null) {
				parsed = parseFloatLocale(value);
			} else {
				parsed = unit.parse(value);
			}

			// NaN is sent to the parse-error toast instead of the range toast.
			if (Float.isNaN(parsed)) {
				throw new NumberFormatException("NaN");
			}

			float min = Float.parseFloat(pair[0]);
			float max = Float.parseFloat(pair[1]);

			// Bounds are inclusive: with {"0", "10"}, 10 is accepted and 10.5 is not.
			if (!(parsed >= min && parsed <= max)) {
				if (unit != null) {
					// Overwrites the caller's pair so the message shows the bounds in the unit's
					// own format.
					pair[0] = unit.format(min);
					pair[1] = unit.format(max);
				}
				UiUtils.toast((title == null ? "" : title + ":\n") + resources.getString(2131953066) + " <" + pair[0] + ", " + pair[1] + ">", false);
			} else {
				return parsed;
			}
		} catch (NumberFormatException nfe) {
			// Also catches a bound in pair that is not a number.
			UiUtils.toast(resources.getString(2131952728, nfe.getLocalizedMessage()), false);
		}
		return null;

	}

	public static final UnitFormatter noUnit = new UnitFormatter(0, "", "");
	/**
	 * Style 1: nanoseconds shown as a clock.
	 */
	public static final FormattedUnit emptyUnitScale = new FormattedUnit(-1, 1, "", "");
	/**
	 * Style 0: nanoseconds shown as seconds with two decimals.
	 */
	public static final FormattedUnit secondsUnit = new FormattedUnit(2, 0, "s", "s");
	public static final ConvertingFormatter celsiusUnit = new ConvertingFormatter("\u00b0C", 0);
	public static final ConvertingFormatter millibarUnit = new ConvertingFormatter("mBar", 0);
	public static final ConvertingFormatter litreUnit = new ConvertingFormatter("l", 0);
	public static final ConvertingFormatter litrePerHourUnit = new ConvertingFormatter("l/h", 1);
	public static final RatioUnit litrePerKmUnit = new RatioUnit("l/km", 0);
	public static final ConvertingFormatter kilometreUnit = new ConvertingFormatter("km", 0);
	public static final ConvertingFormatter kilometreAltUnit = new ConvertingFormatter("km", 0);
	public static final ConvertingFormatter metreUnit = new ConvertingFormatter("m", 0);
	public static final ConvertingFormatter kphUnit = new ConvertingFormatter("kph", 0);
	public static final ConvertingFormatter kphRoundUnit = new ConvertingFormatter("kph", 1);

	public static final UnitFormatter rpmUnit = new UnitFormatter(0, "rpm", "rpm");
	public static final UnitFormatter percentUnit = new UnitFormatter(0, "%", "%");
	public static final UnitFormatter percentScaledUnit = new UnitFormatter(1, "%", "%");
	public static final UnitFormatter degreeUnit = new UnitFormatter(1, "\u00b0", "\u00b0");
	public static final UnitFormatter voltUnit = new UnitFormatter(2, "V", "V");
	public static final UnitFormatter gUnit = new UnitFormatter(2, "G", "G");

	public static final UnitFormatter emptyUnit = new UnitFormatter(0, "", "");
	public static final UnitFormatter emptyTwoDecimalUnit = new UnitFormatter(2, "", "");
	public static final UnitFormatter emptyThreeDecimalUnit = new UnitFormatter(3, "", "");
}
