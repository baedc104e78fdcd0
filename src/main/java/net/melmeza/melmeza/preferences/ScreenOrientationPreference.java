package net.melmeza.melmeza.preferences;

import android.content.Context;

import androidx.preference.Preference;

import net.melmeza.melmeza.R;

/**
 * Orientation list; its default is the def_gui_pref string, read from the given context at
 * construction.
 */
public class ScreenOrientationPreference extends ListPreferenceWrapper {

    public ScreenOrientationPreference(Context context) {
        super(context, R.string.pref_gui_screenOrientation, context.getString(R.string.def_gui_pref));
    }

    @Override
    public final void onPreferenceCreated(Preference pref) {
        var preference = (_Preference) pref;
        super.onPreferenceCreated(preference);

        preference.K(R.string.settings_dialog_title_orientation);

        preference.S(R.array.Pref_List_ScreenOrientation_values);
        preference.T(R.array.Pref_List_ScreenOrientation_entries);
    }

}
