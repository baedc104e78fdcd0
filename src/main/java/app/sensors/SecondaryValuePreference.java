package app.sensors;

import android.content.Context;

import keys.PreferenceKeys;
import net.melmeza.melmeza.preferences.Preferences;
import util.Args;

/**
 * String preference keyed by the given name, with "0" as its default.
 */
public class SecondaryValuePreference extends Preferences.StringPreferenceWrapper {

    public SecondaryValuePreference(Context context, String name) {
        super(context, PreferenceKeys.format(context, 2131952419, Args.of(name)), "0");
    }
}
