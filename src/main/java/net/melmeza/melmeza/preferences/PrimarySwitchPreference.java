/*
 * Shows an on/off switch for the pref_primary key, with a default read from a boolean resource,
 * and sets the switch's title and summary.
 */
package net.melmeza.melmeza.preferences;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.preference.Preference;
import androidx.preference.SwitchPreferenceCompat;

import net.melmeza.melmeza.R;
import app.ui.util.AppUtils;

public class PrimarySwitchPreference extends SwitchPreferenceBase {
    public PrimarySwitchPreference(@NonNull Context context) {
        // The default is read when the object is built, so it follows the boolean resource, which
        // can vary by device configuration.
        super(context, R.string.pref_primary, AppUtils.getBooleanResource(R.bool.default_primary));
    }

    @Override
    public final void onPreferenceCreated(@NonNull Preference preference) {
        SwitchPreferenceCompat pref = (SwitchPreferenceCompat) preference;
        pref.setTitle(R.string.pref_primary_name);
        pref.setSummary(R.string.pref_primary_description);
    }
}
