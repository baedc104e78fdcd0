/*
 * List preference for the RPM unit label, defaulting to "rpm"; on creation it offers four
 * spellings, and a kind 1 handler copies the chosen text into Units.rpmUnit.unit.
 */
package app.listeners;

import android.content.Context;

import androidx.preference.Preference;

import net.melmeza.melmeza.preferences.ListPreference3;
import net.melmeza.melmeza.preferences.Preferences$_ListPreferenceWrapper;

public class RpmPreference extends ListPreference3 {

	public RpmPreference(Context context) {
		super(context, 2131952578, "rpm");
	}

	@Override
	public final void onPreferenceCreated(Preference preference) {
		Preferences$_ListPreferenceWrapper._Preference p = (Preferences$_ListPreferenceWrapper._Preference) preference;
		p.setEntries(new CharSequence[] { "rpm", "rev/min", "r/min", "r⋅min\u22121" });
		// Entry values reuse the entries, so the stored value is exactly the shown label.
		p.setEntryValues(p.getEntries());
		p.setTitle(2131953061);
		p.setOnPreferenceChangeListener(new PreferenceActionHandler(1));
		// Entries, title and listener are set before the base call, so it sees them already in
		// place.
		super.onPreferenceCreated(p);
	}

}
