/*
 * Stores a BillingPreference value as a string in SharedPreferences. readValue returns the stored
 * string or the default. writeValue saves only when the new string differs from the stored one and
 * reports whether it saved. When the widget is created, the current value is shown as its summary.
 */
package net.melmeza.melmeza.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.Preference;

import app.auth.BillingPreference;

public abstract class StringPreferenceBase extends BillingPreference {

    public StringPreferenceBase(Context context, int prefKeyId, String defaultValue, Class<Preference> preferenceClass) {
        super(context, prefKeyId, defaultValue, preferenceClass);
    }

    public StringPreferenceBase(Context context, String prefKeyId, String defaultValue, Class<Preference> preferenceClass) {
        super(context, prefKeyId, defaultValue, preferenceClass);
    }

    @Override
    public final Object readValue(SharedPreferences sharedPreferences, String prefKeyId, Object defaultValue) {
        return sharedPreferences.getString(prefKeyId, (String)defaultValue);
    }

    @Override
    public final boolean writeValue(SharedPreferences sharedPreferences, String prefKeyId, Object value) {
        // The value must be non-null, because equals is called on it below.
        var string = (String)value;
        // The fallback is null, so a missing key always counts as a change, since a non-null
        // string never equals null.
        if (!string.equals(sharedPreferences.getString(prefKeyId, null))) {
            sharedPreferences.edit().putString(prefKeyId, string).apply();
            // apply() queues the write asynchronously, so true means the change was queued.
            return true;
        }

        return false;
    }

    @Override
    public void onPreferenceCreated(Preference preference) {
        // Shows the stored value only when no summary provider is set, so a provider already set
        // there is kept.
        if (preference.getSummaryProvider() == null) {
            preference.setSummary((CharSequence) getValue());
        }
    }
}
