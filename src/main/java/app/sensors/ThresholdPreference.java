/*
 * A string preference keyed by a resource string formatted with the threshold name and defaulting
 * to "0"; it holds the threshold's numeric value as text.
 */
package app.sensors;

import android.content.Context;

import app.res.ResourceHelper;
import net.melmeza.melmeza.preferences.Preferences$StringPreferenceWrapper;
import app.text.StringBuilderFactory;

public class ThresholdPreference extends Preferences$StringPreferenceWrapper {

    public ThresholdPreference(Context context, String name) {
        super(context, ResourceHelper.resolve(context, 2131952415, StringBuilderFactory.create(name)), "0");
    }
}
