/*
 * Profile string preference keyed by key_profile_time resolved with the profile id, with an empty
 * string as its default.
 */
package app.profile;

import android.content.Context;

import app.res.ResourceHelper;
import app.text.StringBuilderFactory;
import net.melmeza.melmeza.R;
import net.melmeza.melmeza.preferences.Preferences$StringPreferenceWrapper;

public class ProfileStringPrefAlt extends Preferences$StringPreferenceWrapper {
    public ProfileStringPrefAlt(Context context, String id) {
        super(context, ResourceHelper.resolve(context, R.string.key_profile_time, StringBuilderFactory.create(id)), "");
    }
}
