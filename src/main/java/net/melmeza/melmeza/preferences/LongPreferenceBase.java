/*
 * Stores a BillingPreference value as a long in SharedPreferences, with constructors for int and
 * string keys that pass straight to the base class. readValue returns the stored long or the given
 * default. writeValue saves only when the new value differs from the stored one and reports
 * whether it saved.
 */
package net.melmeza.melmeza.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.Preference;

import app.auth.BillingPreference;

public abstract class LongPreferenceBase extends BillingPreference {
    public LongPreferenceBase(Context context, int prefKeyId, Long defaultValue, Class<Preference> preferenceClass) {
        super(context, prefKeyId, defaultValue, preferenceClass);
    }

    public LongPreferenceBase(Context context, String prefKeyId, Long defaultValue, Class<Preference> preferenceClass) {
        super(context, prefKeyId, defaultValue, preferenceClass);
    }

    @Override
    public final Object readValue(SharedPreferences sharedPreferences, String prefKeyId, Object defaultValue) {
        // The default is unboxed for getLong, so a null default throws NullPointerException.
        return sharedPreferences.getLong(prefKeyId, (Long)defaultValue);
    }

    @Override
    public final boolean writeValue(SharedPreferences sharedPreferences, String prefKeyId, Object value) {
        // For example, a value of 5 is checked against a fallback of -6, so an absent key never
        // matches.
        long aLong = (Long) value;
        // the complement never equals the value, so a missing key always counts as a change
        if (aLong != sharedPreferences.getLong(prefKeyId, ~aLong)) {
            // apply() writes asynchronously, so a true result means the change was queued, not
            // that it is already on disk.
            sharedPreferences.edit().putLong(prefKeyId, aLong).apply();
            return true;
        }

        return false;
    }
}
