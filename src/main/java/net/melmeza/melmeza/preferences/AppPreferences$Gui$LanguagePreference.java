/*
 * Defines the app-language list preference. The wrapper stores the choice under the
 * pref_gui_language key with "default" as fallback. When the preference is created, it gets a
 * title plus its stored values and display names from two array resources. The nested preference
 * class maps any unknown stored value to the first entry and shows a summary labelled with the
 * default-label string.
 */
package net.melmeza.melmeza.preferences;

import android.content.Context;

import androidx.preference.Preference;

import net.melmeza.melmeza.R;

public class AppPreferences$Gui$LanguagePreference extends Preferences$_ListPreferenceWrapper {

    public AppPreferences$Gui$LanguagePreference(Context context) {
        super(context, R.string.pref_gui_language, "default",
                (Class<Preferences$_ListPreferenceWrapper._Preference>) (Class) _Preference.class);
    }

    @Override
    public final void onPreferenceCreated(Preference pref) {
        var columnPreference = (_Preference) pref;
        super.onPreferenceCreated(columnPreference);
        columnPreference.setTitle(R.string.settings_dialog_title_language);
        columnPreference.setEntryValues(R.array.Pref_List_AppLanguage_entries);
        columnPreference.setEntries(R.array.Pref_List_AppLanguage_valueNames);
    }

    public static class _Preference extends Preferences$_ListPreferenceWrapper._Preference {

        public _Preference(Context context) {
            super(context);
        }

        @Override
        public final int findIndexOfValue(String value) {
            // The ListPreference lookup yields -1 when the value is not among the entry values.
            var index = super.findIndexOfValue(value);
            // a value that is not found falls back to the first entry
            if (index == -1) {
                index = 0;
            }
            return index;
        }

        @Override
        public final Preference.SummaryProvider createSummaryProvider() {
            return new ListSummaryProvider(R.string.label_default);
        }

    }

}
