/*
 * Describes one unit setting chosen by type, going by its default symbols: 0 distance, 1 fuel
 * consumption, 2 pressure, 3 temperature, 4 volume. Static helpers feed the constructor its title,
 * summary, default unit and decimals; applyIntValue and applyStringValue then push the user's
 * choice into the shared Units formatters by swapping their converters and unit text. Consumption
 * is built from the distance and volume units, so changing either resets it to its default
 * pattern, and buildEntries offers special consumption formats only for matching pairs.
 */
package app.listeners;

import app.ui.util.AppUtils;

import app.auth.BillingPreference;
import flags.ArrayAppender;
import app.core2.MultiModeHelper;
import app.units.PresetConverter;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;

import net.melmeza.melmeza.gui.MessageDialog;
import net.melmeza.melmeza.preferences.ListPreference3;

public final class UnitCategory extends ListPreferenceSpec {

	/**
	 * Default branches differ between switches: an unknown type gets the distance title but the
	 * volume formatters.
	 */
	public final int type;

	public UnitCategory(int type) {
		super(titleResId(type), summaryResId(type), unitSymbol(type), decimalsValue(type));
		this.type = type;
	}

	final private static int titleResId(int type) {
		switch (type) {
		case 1:
			return 2131952570;
		case 2:
			return 2131952575;
		case 3:
			return 2131952579;
		case 4:
			return 2131952581;
		default:
			return 2131952568;
		}
	}

	final private static int summaryResId(int type) {
		switch (type) {
		case 1:
			return 2131952571;
		case 2:
			return 2131952576;
		case 3:
			return 2131952580;
		case 4:
			return 2131952582;
		default:
			return 2131952569;
		}
	}

	final private static String unitSymbol(int type) {
		switch (type) {
		case 1:
			// A format pattern, not a symbol: applyStringValue passes volume as argument 1 and
			// distance as 2, so "%2$s/%1$s" renders as km/l.
			return "%2$s/%1$s";
		case 2:
			return "mBar";
		case 3:
			return "°C";
		case 4:
			return "l";
		default:
			return "km";
		}
	}

	final private static String decimalsValue(int type) {
		switch (type) {
		case 1:
			return "1";
		case 2:
			return "0";
		case 3:
			return "0";
		default:
			return "2";
		}
	}

	@Override
	public final void applyIntValue(int value) {
		switch (type) {
		case 0:
			// Distance decimals also set the metre formatter, so both keep the same precision.
			Units.kilometreUnit.setDecimals(value);
			Units.metreUnit.setDecimals(value);
			break;
		case 1:
			Units.litrePerKmUnit.setDecimals(value);
			break;
		case 2:
			Units.millibarUnit.setDecimals(value);
			break;
		case 3:
			Units.celsiusUnit.setDecimals(value);
			break;
		default:
			Units.litreUnit.setDecimals(value);
		}
	}

	@Override
	public final void applyStringValue(Context context, String stringValue) {
		// Starts from the shared default converter; each case replaces it only for a recognised
		// non-default unit, and any other value falls back to key.
		UnitConverter converter = ConvertingFormatter.defaultConverter;
		String defaultUnit = key;
		switch (type) {
		case 0:
			// Anything but "mi" counts as km; miles use factor 1.609344, and the small-distance
			// formatter moves from metres (0.001) to feet (0.0003048).
			if (!stringValue.equals("mi")) {
				Units.metreUnit.converter = new LinearConverter(0.001f);
				Units.metreUnit.unit = "m";
				stringValue = defaultUnit;
			} else {
				Units.metreUnit.converter = new LinearConverter(0.0003048f);
				Units.metreUnit.unit = "ft";
				converter = new LinearConverter(1.609344f);
			}
			Units.kilometreUnit.converter = converter;
			Units.kilometreUnit.unit = stringValue;
			Units.kilometreAltUnit.converter = converter;
			Units.kilometreAltUnit.unit = stringValue;
			// Speed formatters take the distance converter but keep their unit text, which
			// handleChange sets.
			Units.kphUnit.converter = converter;
			Units.kphRoundUnit.converter = converter;
			break;
		case 1:
			RatioUnit e = Units.litrePerKmUnit;
			FlaggedBase g;
			// The per-100 pattern gets PercentConverter; every other value, including the mpg
			// pattern, gets the reciprocal FuelEconomyConverter, and text with no % placeholder
			// falls back to key.
			switch (stringValue) {
			case "%1$s/100%2$s":
				g = new PercentConverter(false);
				break;
			default:
				if (!stringValue.contains("%"))
					stringValue = defaultUnit;
				g = new FuelEconomyConverter();
			}
			e.converter = g;
			// Filled with the current volume then distance unit, e.g. "%1$s/100%2$s" with l and km
			// gives l/100km, so those units must be applied first.
			e.unit = String.format(stringValue, Units.litreUnit.unit, Units.kilometreUnit.unit);
			break;
		case 2:
			// Factors are per millibar: Bar 1000, PSI 68.94757, kPa 10; any other value, including
			// mBar, keeps the default converter and key.
			switch (stringValue) {
			case "Bar":
				converter = new LinearConverter(1000f);
				break;
			case "PSI":
				converter = new LinearConverter(68.94757f);
				break;
			case "kPa":
				converter = new LinearConverter(10f);
				break;
			default:
				stringValue = defaultUnit;
			}
			Units.millibarUnit.converter = converter;
			Units.millibarUnit.unit = stringValue;
			break;
		case 3:
			switch (stringValue) {
			// Only °F gets its own converter; any other value falls back to key.
			case "°F":
				converter = new PresetConverter(5);
				break;
			default:
				stringValue = defaultUnit;
			}
			Units.celsiusUnit.converter = converter;
			Units.celsiusUnit.unit = stringValue;
			break;
		default:
			switch (stringValue) {
			// Factors are litres per gallon: 4.54609 for UK, 3.7854118 for US.
			case "gal (UK)":
				converter = new LinearConverter(4.54609f);
				break;
			case "gal (US)":
				converter = new LinearConverter(3.7854118f);
				break;
			default:
				stringValue = defaultUnit;
			}
			// Only the first word is kept, so both gallon options display as gal, and the per-hour
			// text is built from it through a string resource.
			String value = stringValue.split(" ")[0];
			Units.litreUnit.converter = converter;
			Units.litreUnit.unit = value;
			Units.litrePerHourUnit.converter = converter;
			Units.litrePerHourUnit.unit = context.getString(2131953063, value);
		}
	}

	@Override
	public CharSequence[] getOptions() {
		// Type 1 and any unlisted type use the base class options.
		switch (type) {
		case 0:
			return new CharSequence[] { "km", "mi" };
		case 2:
			return new CharSequence[] { "mBar", "Bar", "kPa", "PSI" };
		case 3:
			return new CharSequence[] { "°C", "°F" };
		case 4:
			return new CharSequence[] { "l", "gal (US)", "gal (UK)" };
		default:
			return super.getOptions();
		}
	}

	@Override
	public MultiModeHelper buildEntries() {
		switch (type) {
		case 1:
			Context c = AppUtils.appContext;
			// Reads the saved distance and volume through throwaway category objects; the volume
			// keeps only its first word.
			String distance = (String) ((ListPreference3) new UnitCategory(0).unitPreference(c)).getValue();
			String volume = ((String) ((ListPreference3) new UnitCategory(4).unitPreference(c)).getValue())
					.split(" ")[0];
			String[] units = new String[] { key };
			// key is always offered; l/100km is added for km with l, and for mi with gal
			// "%2$.1sp%1$.1s", which takes one letter of each argument and yields mpg.
			if ("km".equals(distance) && "l".equals(volume)) {
				units = (String[]) ArrayAppender.append(units, "%1$s/100%2$s");
			} else if ("mi".equals(distance) && "gal".equals(volume)) {
				units = (String[]) ArrayAppender.append(units, "%2$.1sp%1$.1s");
			}
			return new MultiModeHelper(c.getResources(), units, new Object[] { volume, distance });
		default:
			return super.buildEntries();
		}
	}

	@Override
	public boolean handleChange(Preference preference, Object newValue) {
		switch (type) {
		case 0: {
			// After the base handler, speed units are rebuilt from the speed format and the new
			// distance unit, and consumption is reset to its default pattern so its text and
			// converter follow the new distance.
			super.handleChange(preference, newValue);
			Context context = preference.getContext();
			BillingPreference p = new UnitListPreference(context);
			String unit = newValue.toString();
			String format = (String) p.getValue();
			p.trySetValue(format);
			String newPrimaryUnit = String.format(format, unit);
			Units.kphUnit.unit = newPrimaryUnit;
			Units.kphRoundUnit.unit = newPrimaryUnit;
			UnitCategory l = new UnitCategory(1);
			((ListPreference3) l.unitPreference(context)).trySetValue("%2$s/%1$s");
			l.applyStringValue(context, "%2$s/%1$s");
			return true;
		}
		case 1: {
			FragmentActivity f = (FragmentActivity) preference.getContext();
			boolean result = false;
			// Picking the value equal to that resource string only shows a message and returns
			// false, so the change is not stored.
			if (f.getString(2131953057).equals(newValue)) {
				MessageDialog.showMessage(f, f.getString(2131953058,
						f.getString(2131953053) + ", " + f.getString(2131953065)));
			} else {
				super.handleChange(preference, newValue);
				result = true;
			}
			return result;
		}
		case 4: {
			// Volume changes reset consumption the same way distance changes do.
			super.handleChange(preference, newValue);
			UnitCategory l1 = new UnitCategory(1);
			Context context1 = preference.getContext();
			((ListPreference3) l1.unitPreference(context1)).trySetValue("%2$s/%1$s");
			l1.applyStringValue(context1, "%2$s/%1$s");
			return true;
		}
		default:
			return super.handleChange(preference, newValue);
		}
	}

}
