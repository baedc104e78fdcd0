/*
 * Screen-orientation list preference stored under pref_gui_screenOrientation, defaulting to the
 * def_gui_pref string. On creation, after base setup, it sets its title and reads values and entry
 * labels from the ScreenOrientation array resources.
 */
package net.melmeza.melmeza.preferences;

import android.content.Context;

import androidx.preference.Preference;

import net.melmeza.melmeza.R;

public class ScreenOrientationPreference extends ListPreference3 {

    public ScreenOrientationPreference(Context context) {
        super(context, R.string.pref_gui_screenOrientation, context.getString(R.string.def_gui_pref));
    }

    @Override
    public final void onPreferenceCreated(Preference pref) {
        var preference = (_Preference) pref;
        super.onPreferenceCreated(preference);

        preference.setTitle(R.string.settings_dialog_title_orientation);

        preference.setEntryValues(R.array.Pref_List_ScreenOrientation_values);
        preference.setEntries(R.array.Pref_List_ScreenOrientation_entries);
    }

}
