/*
 * Number preference that parses its text as an int and reports 0 as its default number.
 */
package app.profile;

import android.content.Context;

import net.melmeza.melmeza.preferences.Preferences$_EditNumberPreferenceWrapper;

public abstract class IntEditNumberPreference extends Preferences$_EditNumberPreferenceWrapper {

    public IntEditNumberPreference(Context context, String key, String title) {
        super(context, key, title);
    }

    @Override
    public final Number getDefaultNumber() {
        return 0;
    }

    @Override
    public final Number parseNumber(String text) {
        // Text such as "1.5" or "" throws NumberFormatException; no rounding is done.
        return Integer.parseInt(text);
    }
}
