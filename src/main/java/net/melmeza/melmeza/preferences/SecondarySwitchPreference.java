/*
 * Shows an on/off switch for the pref_secondary key, with a default from a boolean resource, and
 * gives the switch its title and summary when it is created.
 */
package net.melmeza.melmeza.preferences;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.preference.Preference;
import androidx.preference.SwitchPreferenceCompat;

import net.melmeza.melmeza.R;
import app.ui.util.AppUtils;

public class SecondarySwitchPreference extends SwitchPreferenceBase {
    public SecondarySwitchPreference(@NonNull Context context) {
        // Read each time an instance is built, so the default follows the resource value for the
        // current configuration.
        super(context, R.string.pref_secondary, AppUtils.getBooleanResource(R.bool.default_secondary));
    }

    @Override
    public final void onPreferenceCreated(@NonNull Preference preference) {
        SwitchPreferenceCompat pref = (SwitchPreferenceCompat) preference;
        pref.setTitle(R.string.pref_secondary_name);
        pref.setSummary(R.string.pref_secondary_description);
    }
}
