/*
 * Shows an on/off switch for the pref_boolean key, off by default, and offers a static shortcut to
 * read it.
 */
package net.melmeza.melmeza.preferences;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.preference.Preference;
import androidx.preference.SwitchPreferenceCompat;

import net.melmeza.melmeza.R;

public class BooleanSwitchPreference extends SwitchPreferenceBase {
    public BooleanSwitchPreference(@NonNull Context context) {
        super(context, R.string.pref_boolean, false);
    }

    public static boolean isEnabled(@NonNull Context context) {
        // Builds a short-lived wrapper only to read the stored value, which the cast unboxes as a
        // Boolean.
        return (boolean)(new BooleanSwitchPreference(context)).getValue();
    }

    @Override
    public final void onPreferenceCreated(@NonNull Preference preference) {
        SwitchPreferenceCompat pref = (SwitchPreferenceCompat) preference;
        pref.setTitle(R.string.pref_boolean_name);
        pref.setSummary(R.string.pref_boolean_description);
    }
}
