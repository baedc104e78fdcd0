/*
 * Switch preference stored under pref_laf_update_resources, default false; when created it
 * receives a title and a summary message.
 */
package net.melmeza.melmeza.preferences;

import android.content.Context;

import androidx.preference.Preference;
import androidx.preference.SwitchPreferenceCompat;

import net.melmeza.melmeza.R;

public class UpdateResourcesPreference extends SwitchPreferenceBase {

    public UpdateResourcesPreference(Context context) {
        super(context, R.string.pref_laf_update_resources, Boolean.FALSE);
    }

    @Override
    public final void onPreferenceCreated(Preference pref) {
        // The cast throws ClassCastException unless the created preference is a
        // SwitchPreferenceCompat; only Preference methods are used after it.
        Preference switchPreference = (SwitchPreferenceCompat) pref;
        switchPreference.setTitle(R.string.settings_dialog_title_update_resource_files);
        switchPreference.setSummary(R.string.poppup_advanced_update_resource_files_message);
    }

}
