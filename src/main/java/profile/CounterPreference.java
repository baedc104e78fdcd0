package profile;

import android.content.Context;

import app.res.ResourceHelper;
import app.text.StringBuilderFactory;

import net.melmeza.melmeza.preferences.IntEditNumberPreference;

/**
 * The engine's rev limit in rpm of one car profile (the profile file's "engine-rev-limit-rpm").
 */
public class CounterPreference extends IntEditNumberPreference {
    public CounterPreference(Context context, String profileId) {
        super(context, ResourceHelper.resolve(context, 2131952508, StringBuilderFactory.create(profileId)), "8700");
    }
}
