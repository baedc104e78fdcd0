/*
 * Edit-text preference for the currency setting; whether the platform creates or binds it, it gets
 * a fixed title resource and a change listener before the base class binds the rest.
 */
package app.listeners;

import android.content.Context;

import androidx.preference.Preference;

import net.melmeza.melmeza.preferences.PlainEditTextPreference;
import net.melmeza.melmeza.preferences.Preferences$_EditTextPreferenceWrapper;

public class CurrencyPreference extends PlainEditTextPreference {

	public final CurrencySettings owner;

	public CurrencyPreference(CurrencySettings owner, Context context, int windowSize, String title) {
		super(context, windowSize, title);
		this.owner = owner;
	}

	@Override
	public final void onPreferenceCreated(Preference preference) {
		// Creation takes the binding path, so created preferences get the same title and listener
		// as bound ones.
		bindPreference((Preferences$_EditTextPreferenceWrapper._Preference) preference);
	}

	@Override
	public final void bindPreference(Preferences$_EditTextPreferenceWrapper._Preference preference) {
		preference.setTitle(2131953051);
		preference.setOnPreferenceChangeListener(new CallbackHandler(this, 0));
		// The title and listener are set before the base binding runs.
		super.bindPreference(preference);
	}

}
