/*
 * Supplies long parsing and a 0 default to the shared edit-number setting.
 */
package net.melmeza.melmeza.preferences;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

public class LongEditNumberPreference extends Preferences$_EditNumberPreferenceWrapper {
    public LongEditNumberPreference(@NonNull Context context, @NonNull String key, String defaultValue) {
        super(context, key, defaultValue);
    }
    public LongEditNumberPreference(@NonNull Context context, @StringRes int keyRes, String defaultValue) {
        super(context, keyRes, defaultValue);
    }

    @NonNull
    @Override
    public final Number getDefaultNumber() {
        return (long) 0;
    }

    @NonNull
    @Override
    public final Number parseNumber(String value) {
        // Long.parseLong throws NumberFormatException on empty text, on decimals such as "1.5",
        // and on values past the long range.
        return Long.parseLong(value);
    }
}
