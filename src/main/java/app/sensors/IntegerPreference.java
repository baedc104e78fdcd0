package app.sensors;

import android.content.Context;

import keys.PreferenceKeys;
import net.melmeza.melmeza.preferences.IntPreference;
import util.Args;

/**
 * Integer preference keyed by the given name; def is boxed as the default.
 */
public class IntegerPreference extends IntPreference {

    public IntegerPreference(Context context, String name, int def) {
        super(context, PreferenceKeys.format(context, 2131952418, Args.of(name)), Integer.valueOf(def));
    }
}
