/*
 * Per-profile text preference with an empty default. Its key is the profile id followed by the
 * key_profile_distance text, so each profile keeps its own value; nothing beyond the key is
 * configured.
 */
package app.profile;

import android.content.Context;

import app.res.ResourceHelper;
import app.text.StringBuilderFactory;

import net.melmeza.melmeza.R;
import net.melmeza.melmeza.preferences.Preferences$StringPreferenceWrapper;

/**
 * A text value of one car profile. It is the value that a profile file's entry of the same key
 * resource reads and writes.
 */
public final class SpeedPreference extends Preferences$StringPreferenceWrapper {
    public SpeedPreference(Context context, String id) {
        super(context, ResourceHelper.resolve(context, R.string.key_profile_distance, StringBuilderFactory.create(id)), "");
    }
}
