/*
 * String preference kept under a key specific to one fuel tank.
 */
package profiles;

import android.content.Context;

import app.res.ResourceHelper;
import app.text.StringBuilderFactory;
import net.melmeza.melmeza.preferences.Preferences$StringPreferenceWrapper;

/**
 * The fuel consumption correction factor of one fuel tank (default "1.0"), kept under the tank's
 * key (the profile file's "corr-factor", the value that GearPreference and the fuel calibration edit).
 */
public final class CarProfileSetting extends Preferences$StringPreferenceWrapper {

    public CarProfileSetting(Context context, String tank) {
        // The key is a string resource filled in with the tank name, and the default is read from
        // another string resource.
        super(context, ResourceHelper.resolve(context, 2131952511, StringBuilderFactory.create(tank)), context.getString(2131952105));
    }
}
