/*
 * Boolean setting kept under a key unique to one car profile.
 */
package prefs;

import android.content.Context;

import app.res.ResourceHelper;
import app.text.StringBuilderFactory;
import net.melmeza.melmeza.R;
import net.melmeza.melmeza.preferences.BasePreference;

/**
 * Per car profile: whether the engine-speed method check still runs for this ECU (the K-line
 * connection watches the engine and offers the method dialog while it is on). On until the user
 * picks a method.
 */
public class BooleanPreference extends BasePreference {
    public BooleanPreference(Context context, String profileId) {
        // The key is a string resource filled in with profileId, so each profile keeps its own
        // flag. Boolean.TRUE is the value until one is stored.
        super(context, ResourceHelper.resolve(context, R.string.key_profile_ecu_revs_dialog, StringBuilderFactory.create(profileId)), Boolean.TRUE);
    }
}
