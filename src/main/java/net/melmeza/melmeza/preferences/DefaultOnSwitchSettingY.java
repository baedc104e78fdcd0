/*
 * Configures a switch setting with a fixed key and true as its default value, and labels the
 * created switch widget with a title and a summary resource.
 */
package net.melmeza.melmeza.preferences;

import android.content.Context;

import androidx.preference.Preference;
import androidx.preference.SwitchPreferenceCompat;

public class DefaultOnSwitchSettingY extends SwitchPreferenceBase {

    public DefaultOnSwitchSettingY(Context context) {
        super(context, 2131952467, Boolean.TRUE);
    }

    @Override
    public final void onPreferenceCreated(Preference preference) {
        // The cast throws ClassCastException if the created widget is not a
        // SwitchPreferenceCompat.
        Preference switchPreference = (SwitchPreferenceCompat) preference;
        switchPreference.setTitle(2131953002);
        switchPreference.setSummary(2131953003);
    }
}
