/*
 * Stores a setting as a boolean in SharedPreferences; subclasses give the key, the default and the
 * widget class. readValue falls back to the given default, and writeValue saves only when the
 * value changes and reports whether it did.
 */
package net.melmeza.melmeza.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.preference.Preference;

import app.auth.BillingPreference;

public abstract class BooleanPreferenceBase extends BillingPreference {
    public BooleanPreferenceBase(Context context, String key, Boolean defaultValue, Class<Preference> c) {
        super(context, key, defaultValue, c);
    }
    public BooleanPreferenceBase(Context context, int key, Boolean defaultValue, Class<Preference> c) {
        super(context, key, defaultValue, c);
    }

    @Override
    public final Object readValue(SharedPreferences preferences, String key, @NonNull Object defaultValue) {
        // The default must be a Boolean, or the cast throws ClassCastException.
        return preferences.getBoolean(key, (Boolean)defaultValue);
    }

    @Override
    public final boolean writeValue(SharedPreferences preferences, String key, @NonNull Object value) {
        boolean v = (boolean)value;
        // The fallback differs from the new value, so a missing key counts as a change
        if (v != preferences.getBoolean(key, !v)) {
            // apply() updates the in-memory value at once and finishes the disk write in the
            // background.
            preferences.edit().putBoolean(key, v).apply();
            return true;
        } else {
            return false;
        }
    }
}
