/*
 * Supplies int parsing and a 0 default to the shared edit-number setting.
 */
package net.melmeza.melmeza.preferences;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

public class IntEditNumberPreference extends Preferences$_EditNumberPreferenceWrapper {
    public IntEditNumberPreference(@NonNull Context context, @NonNull String key, String defaultValue) {
        super(context, key, defaultValue);
    }
    public IntEditNumberPreference(@NonNull Context context, @StringRes int keyRes, String defaultValue) {
        super(context, keyRes, defaultValue);
    }

    @NonNull
    @Override
    public final Number getDefaultNumber() {
        return 0;
    }

    @NonNull
    @Override
    public final Number parseNumber(String value) {
        // Integer.parseInt throws NumberFormatException on empty text, on decimals, and on values
        // beyond the int range such as "3000000000".
        return Integer.parseInt(value);
    }
}
