/*
 * Per-profile string preference whose key comes from ResourceHelper.resolve with R.string.p4 and
 * StringBuilderFactory.create(profileName), and whose default is "0".
 */
package app.profile;

import android.content.Context;

import net.melmeza.melmeza.R;
import net.melmeza.melmeza.preferences.Preferences$StringPreferenceWrapper;

import app.res.ResourceHelper;
import app.text.StringBuilderFactory;

public class ProfileNamePreference2 extends Preferences$StringPreferenceWrapper {

    public ProfileNamePreference2(Context context, String profileName) {
        super(context,
                ResourceHelper.resolve(context, R.string.p4, StringBuilderFactory.create(profileName)),
                "0");
    }
}
