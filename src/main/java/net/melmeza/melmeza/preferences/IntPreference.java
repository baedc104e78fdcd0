/*
 * A concrete int setting backed by a plain Preference widget, which takes its key either as a
 * string or as a string resource id.
 */
package net.melmeza.melmeza.preferences;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.preference.Preference;

public class IntPreference extends IntPreferenceBase {
    public IntPreference(@NonNull Context context, @NonNull String key, Integer defaultValue) {
        super(context, key, defaultValue, Preference.class);
    }
    public IntPreference(@NonNull Context context, @StringRes int keyRes, Integer defaultValue) {
        super(context, keyRes, defaultValue, Preference.class);
    }
}
