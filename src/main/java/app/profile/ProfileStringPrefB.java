/*
 * Profile string preference keyed by key_profile_step, with an empty default. createPreference
 * returns it for that key, and ConfirmListener.onResult clears it.
 */
package app.profile;

import android.content.Context;

import app.res.ResourceHelper;
import app.text.StringBuilderFactory;
import net.melmeza.melmeza.R;
import net.melmeza.melmeza.preferences.Preferences$StringPreferenceWrapper;

public class ProfileStringPrefB extends Preferences$StringPreferenceWrapper {
    public ProfileStringPrefB(Context context, String id) {
        super(context, ResourceHelper.resolve(context, R.string.key_profile_step, StringBuilderFactory.create(id)), "");
    }
}
