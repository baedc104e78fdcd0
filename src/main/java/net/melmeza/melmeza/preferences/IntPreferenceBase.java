/*
 * Stores a setting as an int in SharedPreferences. Reads fall back to the given default, and
 * writes are skipped when the stored value already matches, returning whether a write happened.
 */
package net.melmeza.melmeza.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.preference.Preference;

import app.auth.BillingPreference;

public abstract class IntPreferenceBase extends BillingPreference {
    public IntPreferenceBase(Context context, String key, Integer defaultValue, Class<Preference> c) {
        super(context, key, defaultValue, c);
    }
    public IntPreferenceBase(Context context, int key, Integer defaultValue, Class<Preference> c) {
        super(context, key, defaultValue, c);
    }

    @Override
    public final Object readValue(SharedPreferences preferences, String key, @NonNull Object defaultValue) {
        return preferences.getInt(key, (Integer)defaultValue);
    }

    @Override
    public final boolean writeValue(SharedPreferences preferences, String key, @NonNull Object value) {
        // ~v is the bitwise complement and never equals v: v = 5 gives a fallback of −6, so an
        // unset key always differs.
        int v = (int)value;
        // The fallback differs from the new value, so a missing key counts as a change
        if (v != preferences.getInt(key, ~v)) {
            preferences.edit().putInt(key, v).apply();
            return true;
        } else {
            return false;
        }
    }
}
