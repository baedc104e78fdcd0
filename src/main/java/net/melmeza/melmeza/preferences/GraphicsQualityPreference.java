/*
 * List preference under the graphics quality key, default "1"; after the base setup it sets its
 * own title and the shared level values and entries.
 */
package net.melmeza.melmeza.preferences;

import android.content.Context;

import androidx.preference.Preference;

import net.melmeza.melmeza.R;

/**
 * Low ("0") or high ("1") level list of the graphics screen; high by default.
 */
public class GraphicsQualityPreference extends ListPreference3 {
    public GraphicsQualityPreference(Context context) {
        super(context, R.string.pref_gui_graphics_quality, "1");
    }

    @Override
    public final void onPreferenceCreated(Preference pref) {
        var preference = (_Preference) pref;
        super.onPreferenceCreated(preference);
        preference.setTitle(R.string.pref_gui_graphics_quality_name);
        // Values and labels come from the same level arrays as the detail preference.
        preference.setEntryValues(R.array.pref_gui_level_values);
        preference.setEntries(R.array.pref_gui_level_entries);
    }
}
