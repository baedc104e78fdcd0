/*
 * Narrows the boolean preference base to SwitchPreferenceCompat widgets, with constructors for int
 * and string keys. The raw Class cast lets the typed class reach a base constructor that declares
 * a different generic parameter.
 */
package net.melmeza.melmeza.preferences;

import android.content.Context;

import androidx.preference.SwitchPreferenceCompat;

public abstract class SwitchPreferenceBase2 extends BooleanPreferenceBase {

    public SwitchPreferenceBase2(Context context, int prefKeyId, Boolean defaultValue, Class<SwitchPreferenceCompat> preferenceClass) {
        super(context, prefKeyId, defaultValue, (Class) preferenceClass);
    }

    public SwitchPreferenceBase2(Context context, String prefKeyId, Boolean defaultValue, Class<SwitchPreferenceCompat> preferenceClass) {
        super(context, prefKeyId, defaultValue, (Class) preferenceClass);
    }
}
