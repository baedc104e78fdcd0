package net.melmeza.melmeza.preferences;

import android.content.Context;

import androidx.preference.Preference;

import net.melmeza.melmeza.R;

/**
 * Warning-system list preference stored under pref_gui_warningSystem with default "0". Its three
 * choices are built in code from string resources rather than from array resources.
 */
public class ListPreferenceWithValues extends ListPreference3 {

    public ListPreferenceWithValues(Context context) {
        super(context, R.string.pref_gui_warningSystem, "0");
    }

    @Override
    public final void onPreferenceCreated(Preference pref) {
        var preference = (_Preference) pref;
        super.onPreferenceCreated(preference);

        var resources = preference.getContext().getResources();

        preference.setTitle(resources.getString(R.string.settings_dialog_title_warningSystem));

        preference.setEntries(new CharSequence[] {
                resources.getString(R.string.label_default),
                resources.getString(R.string.warningSystem_haptic),
                resources.getString(R.string.warningSystem_hapticVisual) });

        // Values match the entries above by index: "0" default, "1" haptic, "2" haptic plus
        // visual, so the constructor default "0" selects the first entry.
        preference.setEntryValues(new CharSequence[] { "0", String.valueOf(1), String.valueOf(2) });
    }

}
