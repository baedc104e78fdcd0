/*
 * Configures a switch setting with a fixed key and false as its default value, and sets the title
 * and summary of the created switch widget.
 */
package net.melmeza.melmeza.preferences;

import android.content.Context;

import androidx.preference.Preference;
import androidx.preference.SwitchPreferenceCompat;

public class SecondarySwitchSetting extends SwitchPreferenceBase{

    public SecondarySwitchSetting(Context context) {
        super(context, 2131952432, false);
    }

    @Override
    public final void onPreferenceCreated(Preference preference) {
        // The cast throws ClassCastException if the created widget is not a
        // SwitchPreferenceCompat.
        Preference switchPreference = (SwitchPreferenceCompat) preference;
        switchPreference.setTitle(2131952954);
        switchPreference.setSummary(2131952953);
    }
}
