package app.sensors;

import android.content.Context;

import keys.PreferenceKeys;
import net.melmeza.melmeza.preferences.Preferences;
import util.Args;

/**
 * String preference keyed by the given name, with "0" as its default.
 */
public class PrimaryValuePreference extends Preferences.StringPreferenceWrapper {

    public PrimaryValuePreference(Context context, String name) {
        super(context, PreferenceKeys.format(context, 2131952417, Args.of(name)), "0");
    }
}
