/*
 * Stores a setting as a float in SharedPreferences; subclasses give the key, the default and the
 * widget class. Reads fall back to the default, and writes happen only when the value differs,
 * returning whether they did.
 */
package net.melmeza.melmeza.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.preference.Preference;

import app.auth.BillingPreference;

public abstract class FloatPreferenceBase extends BillingPreference {
    public FloatPreferenceBase(Context context, String key, Float defaultValue, Class<Preference> c) {
        super(context, key, defaultValue, c);
    }
    public FloatPreferenceBase(Context context, int key, Float defaultValue, Class<Preference> c) {
        super(context, key, defaultValue, c);
    }

    @Override
    public final Object readValue(SharedPreferences sharedPrefs, String key, @NonNull Object defaultValue) {
        // The default must be a Float, or the cast throws.
        return sharedPrefs.getFloat(key, (Float)defaultValue);
    }

    @Override
    public final boolean writeValue(SharedPreferences sharedPrefs, String key, @NonNull Object value) {
        // Casting the Object to float unboxes it, so a value that is not a Float throws
        // ClassCastException.
        float i = (float)value;
        // NaN never equals anything, so a missing key counts as a change
        if (i != sharedPrefs.getFloat(key, Float.NaN)) {
            // Storing NaN always reaches this line, because NaN compares unequal even to a stored
            // NaN.
            sharedPrefs.edit().putFloat(key, i).apply();
            return true;
        } else {
            return false;
        }
    }
}
