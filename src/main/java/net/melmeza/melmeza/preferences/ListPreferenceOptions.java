package net.melmeza.melmeza.preferences;

import android.content.Context;

import androidx.preference.Preference;

import net.melmeza.melmeza.R;

/**
 * Theme list preference stored under pref_laf_theme with the def_theme string as default. On
 * creation, after base setup, it sets the dialog title and takes its values and labels from two
 * array resources.
 */
public class ListPreferenceOptions extends ListPreference3 {

    public ListPreferenceOptions(Context context) {
        super(context, R.string.pref_laf_theme, context.getString(R.string.def_theme));
    }

    @Override
    public final void onPreferenceCreated(Preference pref) {
        var preference = (_Preference) pref;
        super.onPreferenceCreated(preference);

        preference.setTitle(R.string.settings_dialog_title_options);

        preference.setEntryValues(R.array.Pref_List_OptionsTheme_values);
        preference.setEntries(R.array.Pref_List_OptionsTheme_entries);
    }

}
