/*
 * Preference spec for the generic unitless amount used as currency: the default symbol comes from
 * the device locale, default decimals are "2", and applied values retune Units.noUnit.
 */
package app.listeners;

import app.auth.BillingPreference;

import android.content.Context;

import java.util.Currency;
import java.util.Locale;

public final class CurrencySettings extends PreferenceSpec {

	public CurrencySettings() {
		super(2131952572, 2131952573, currencySymbol(), "2");
	}

	private static String currencySymbol() {
		// Currency.getInstance throws for locales with no supported country, so any failure falls
		// back to "$".
		try {
			return Currency.getInstance(Locale.getDefault()).getSymbol();
		} catch (Exception e) {
			return "$";
		}
	}

	@Override
	public final BillingPreference createPreferenceImpl(Context context, int step, String defaultValue) {
		return new CurrencyPreference(this, context, step, defaultValue);
	}

	@Override
	public final void applyIntValue(int value) {
		Units.noUnit.setDecimals(value);
	}

	@Override
	public final void applyStringValue(Context context, String stringValue) {
		// The stored string becomes the unit text as is.
		Units.noUnit.unit = stringValue;
	}

}
