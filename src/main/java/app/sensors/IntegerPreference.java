/*
 * An integer preference whose key is a resource string formatted with the given name, defaulting
 * to def; the same resource id appears among PairListSetting's title ids.
 */
package app.sensors;

import android.content.Context;

import app.res.ResourceHelper;
import net.melmeza.melmeza.preferences.IntPreference;
import app.text.StringBuilderFactory;

public class IntegerPreference extends IntPreference {

    public IntegerPreference(Context context, String name, int def) {
        super(context, ResourceHelper.resolve(context, 2131952418, StringBuilderFactory.create(name)), Integer.valueOf(def));
    }
}
