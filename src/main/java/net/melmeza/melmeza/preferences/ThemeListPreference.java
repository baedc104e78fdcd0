/*
 * Binds the theme setting, a string under pref_theme with a default from a resource, to a list
 * widget.
 */
package net.melmeza.melmeza.preferences;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.preference.Preference;

import net.melmeza.melmeza.R;

public class ThemeListPreference extends ListPreference3 {
    public ThemeListPreference(@NonNull Context context) {
        super(context, R.string.pref_theme, context.getString(R.string.pref_default_theme));
    }

    @Override
    public final void onPreferenceCreated(@NonNull Preference preference) {
        _Preference pref = (_Preference) preference;
        pref.setTitle(R.string.pref_theme_name);
        pref.setEntryValues(R.array.pref_theme_values);
        pref.setEntries(R.array.pref_theme_titles);
        // Entry values and titles are parallel arrays: the stored string is one of the values, and
        // it is shown by the title at the same index.
        super.onPreferenceCreated(pref);
    }
}
