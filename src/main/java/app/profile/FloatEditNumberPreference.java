/*
 * Number preference that parses its text as a float and reports 0.0f as its default number.
 */
package app.profile;

import android.content.Context;

import net.melmeza.melmeza.preferences.Preferences$_EditNumberPreferenceWrapper;

public abstract class FloatEditNumberPreference extends Preferences$_EditNumberPreferenceWrapper {

    public FloatEditNumberPreference(Context context, String key, String defaultValue) {
        super(context, key, defaultValue);
    }

    @Override
    public final Number getDefaultNumber() {
        return 0.0f;
    }

    @Override
    public final Number parseNumber(String text) {
        // Accepts text such as "1.5" or "2e3"; empty or non-numeric text throws
        // NumberFormatException.
        return Float.parseFloat(text);
    }
}
