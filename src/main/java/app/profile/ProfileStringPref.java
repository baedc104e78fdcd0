/*
 * Profile string preference keyed by key_profile_unit and the profile id, with an empty default.
 * CarProfileList clears it or stores a distance in it.
 */
package app.profile;

import android.content.Context;

import app.res.ResourceHelper;
import app.text.StringBuilderFactory;
import net.melmeza.melmeza.R;
import net.melmeza.melmeza.preferences.Preferences$StringPreferenceWrapper;

public class ProfileStringPref extends Preferences$StringPreferenceWrapper {
    public ProfileStringPref(Context context, String id) {
        super(context, ResourceHelper.resolve(context, R.string.key_profile_unit, StringBuilderFactory.create(id)), "");
    }
}
