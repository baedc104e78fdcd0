/*
 * Numeric preference whose creation and binding both end in configureNumberPreference, which adds
 * a title resource and a kind 0 PreferenceActionHandler that parses the text as a float into
 * GaugeSet.calibration.
 */
package app.listeners;

import android.content.Context;

import androidx.preference.Preference;

import net.melmeza.melmeza.preferences.Preferences$_EditNumberPreferenceWrapper;
import net.melmeza.melmeza.preferences.Preferences$_EditTextPreferenceWrapper;

public class NumberPreference extends NumberPreferenceBase {

	public NumberPreference(Context context) {
		super(context, 2131952574);
	}

	@Override
	public final void onPreferenceCreated(Preference preference) {
		configureNumberPreference((Preferences$_EditNumberPreferenceWrapper._Preference) preference);
	}

	@Override
	public final void bindPreference(Preferences$_EditTextPreferenceWrapper._Preference preference) {
		// The cast requires the bound preference to be the number variant; any other type throws
		// ClassCastException.
		configureNumberPreference((Preferences$_EditNumberPreferenceWrapper._Preference) preference);
	}

	@Override
	public final void configureNumberPreference(Preferences$_EditNumberPreferenceWrapper._Preference preference) {
		// Base configuration runs first, so the title and listener below are the last ones set.
		super.configureNumberPreference(preference);
		preference.setTitle(2131953055);
		preference.setOnPreferenceChangeListener(new PreferenceActionHandler(0));
	}

}
