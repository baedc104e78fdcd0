/*
 * Fixes the widget class to SwitchPreferenceCompat for boolean switch settings, taking the key as
 * a string or as a string resource id.
 */
package net.melmeza.melmeza.preferences;

import android.content.Context;

import androidx.preference.SwitchPreferenceCompat;

public class SwitchPreferenceBase extends SwitchPreferenceBase2 {
    public SwitchPreferenceBase(Context context, String key, Boolean defaultValue) {
        super(context, key, defaultValue, SwitchPreferenceCompat.class);
    }
    public SwitchPreferenceBase(Context context, int key, Boolean defaultValue) {
        super(context, key, defaultValue, SwitchPreferenceCompat.class);
    }
}
