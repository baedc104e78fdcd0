/*
 * Base for float number preferences with a default of "1.00". The created and the rebound
 * preference both go through the same setup: parent binding first, then a per-litre three-decimal
 * formatter, decimal input and a range resource.
 */
package app.listeners;

import android.content.Context;
import android.text.InputType;

import androidx.preference.Preference;

import net.melmeza.melmeza.preferences.Preferences$_EditNumberPreferenceWrapper;
import net.melmeza.melmeza.preferences.Preferences$_EditTextPreferenceWrapper;
import net.melmeza.melmeza.preferences.FloatEditNumberPreference;

public abstract class NumberPreferenceBase extends FloatEditNumberPreference {

	public NumberPreferenceBase(Context context, int titleId) {
		super(context, titleId, "1.00");
	}

	public NumberPreferenceBase(Context context, String title) {
		super(context, title, "1.00");
	}

	@Override
	public void onPreferenceCreated(Preference preference) {
		// The cast requires the created preference to be an edit-number wrapper; any other type
		// throws ClassCastException.
		configureNumberPreference((Preferences$_EditNumberPreferenceWrapper._Preference) preference);
	}

	@Override
	public void bindPreference(Preferences$_EditTextPreferenceWrapper._Preference preference) {
		configureNumberPreference((Preferences$_EditNumberPreferenceWrapper._Preference) preference);
	}

	public void configureNumberPreference(Preferences$_EditNumberPreferenceWrapper._Preference preference) {
		// Calls the parent version explicitly. Calling the overridden bindPreference here
		// would come back to this method and never end.
		super.bindPreference(preference);
		// A new formatter is made on every binding, so repeated binds do not share one.
		preference.setFormatter(new DefaultUnitSettings());
		// Assigns the flags outright, replacing any earlier value.
		preference.inputTypeFlags = InputType.TYPE_NUMBER_FLAG_DECIMAL;
		preference.rangeResId = 2130903531;
	}

}
