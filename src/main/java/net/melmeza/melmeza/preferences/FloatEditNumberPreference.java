/*
 * Supplies float parsing and a 0.0 default to the shared edit-number setting, whose default
 * arrives as a string.
 */
package net.melmeza.melmeza.preferences;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

public class FloatEditNumberPreference extends Preferences$_EditNumberPreferenceWrapper {
    public FloatEditNumberPreference(@NonNull Context context, @NonNull String key, String defaultValue) {
        super(context, key, defaultValue);
    }
    public FloatEditNumberPreference(@NonNull Context context, @StringRes int keyRes, String defaultValue) {
        super(context, keyRes, defaultValue);
    }

    @NonNull
    @Override
    public final Number getDefaultNumber() {
        return (float) 0;
    }

    @NonNull
    @Override
    public final Number parseNumber(String value) {
        // Float.parseFloat throws NumberFormatException on empty or non-numeric text, and it
        // accepts forms like "1e3" or "NaN".
        return Float.parseFloat(value);
    }
}
