/*
 * A string preference keyed by a resource string formatted with the pair name and defaulting to
 * "0"; it holds the label of the threshold that ends the pair.
 */
package app.sensors;

import android.content.Context;

import app.res.ResourceHelper;
import net.melmeza.melmeza.preferences.Preferences$StringPreferenceWrapper;
import app.text.StringBuilderFactory;

public class PrimaryValuePreference extends Preferences$StringPreferenceWrapper {

    public PrimaryValuePreference(Context context, String name) {
        super(context, ResourceHelper.resolve(context, 2131952417, StringBuilderFactory.create(name)), "0");
    }
}
