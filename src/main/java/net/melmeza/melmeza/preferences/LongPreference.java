/*
 * A concrete long setting backed by a plain Preference widget, keyed by either a string or a
 * string resource id.
 */
package net.melmeza.melmeza.preferences;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.preference.Preference;

public class LongPreference extends LongPreferenceBase {
    public LongPreference(@NonNull Context context, @NonNull String key, Long defaultValue) {
        super(context, key, defaultValue, Preference.class);
    }
    public LongPreference(@NonNull Context context, @StringRes int keyRes, Long defaultValue) {
        super(context, keyRes, defaultValue, Preference.class);
    }
}
