package app.sensors;

import android.content.Context;

import keys.PreferenceKeys;
import net.melmeza.melmeza.preferences.Preferences;
import util.Args;

/**
 * Holds a threshold's value as text under the given name, "0" by default. ThresholdSetting parses
 * it as a float.
 */
public class ThresholdPreference extends Preferences.StringPreferenceWrapper {

    public ThresholdPreference(Context context, String name) {
        super(context, PreferenceKeys.format(context, 2131952415, Args.of(name)), "0");
    }
}
