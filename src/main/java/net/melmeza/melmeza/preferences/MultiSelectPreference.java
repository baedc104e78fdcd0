/*
 * Stores a set of strings in SharedPreferences and hands each read to subclasses through toOption,
 * which turns the stored set into a StringResourceSet.
 */
package net.melmeza.melmeza.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.preference.MultiSelectListPreference;

import app.auth.BillingPreference;
import app.main.StringResourceSet;

import java.util.Set;

public abstract class MultiSelectPreference extends BillingPreference {
    public MultiSelectPreference(Context context, String key, Set<String> defaultValue, Class<MultiSelectListPreference> preferenceClass) {
        super(context, key, defaultValue, preferenceClass);
    }

    @Override
    public final Object readValue(SharedPreferences preferences, String key, @NonNull Object defaultValue) {
        // The default must be a Set; getStringSet returns it when the key is absent.
        return toOption(preferences.getStringSet(key, (Set)defaultValue));
    }

    @Override
    public final boolean writeValue(SharedPreferences preferences, String key, @NonNull Object value) {
        Set s = (Set)value;
        // Compares against the stored set, or against null when the key is absent, so a first
        // write always happens. Equal contents count as no change whatever their order.
        if (!s.equals(preferences.getStringSet(key, null))) {
            preferences.edit().putStringSet(key, s).apply();
            return true;
        } else {
            return false;
        }
    }

    public abstract StringResourceSet toOption(Set options);
}
