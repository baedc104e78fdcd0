/*
 * A string preference keyed by a resource string formatted with the pair name and defaulting to
 * "0"; it holds the label of the threshold that starts the pair.
 */
package app.sensors;

import android.content.Context;

import app.res.ResourceHelper;
import net.melmeza.melmeza.preferences.Preferences$StringPreferenceWrapper;
import app.text.StringBuilderFactory;

public class SecondaryValuePreference extends Preferences$StringPreferenceWrapper {

    public SecondaryValuePreference(Context context, String name) {
        super(context, ResourceHelper.resolve(context, 2131952419, StringBuilderFactory.create(name)), "0");
    }
}
