/*
 * Binds the accent setting, a string stored under the pref_accent key whose default comes from a
 * string resource, to a list widget.
 */
package net.melmeza.melmeza.preferences;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.preference.Preference;

import net.melmeza.melmeza.R;

public class AccentListPreference extends ListPreference3 {
    public AccentListPreference(@NonNull Context context) {
        super(context, R.string.pref_accent, context.getString(R.string.pref_default_accent));
    }

    @Override
    public final void onPreferenceCreated(@NonNull Preference preference) {
        _Preference pref = (_Preference) preference;
        pref.setTitle(R.string.pref_accent_name);
        pref.setEntryValues(R.array.pref_accent_values);
        pref.setEntries(R.array.pref_accent_titles);
        // Runs after the title and both arrays are set, so the shared setup receives the filled-in
        // widget.
        super.onPreferenceCreated(pref);
    }
}
