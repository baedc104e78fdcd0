package app.profile;

import android.content.Context;

import app.res.ResourceHelper;
import app.text.StringBuilderFactory;

import net.melmeza.melmeza.R;
import net.melmeza.melmeza.preferences.FloatEditNumberPreference;

/**
 * The vehicle speed correction factor of one car profile (1.0 = no correction).
 */
public final class SpeedPreference extends FloatEditNumberPreference {
    public SpeedPreference(Context context, String id) {
        super(context, ResourceHelper.resolve(context, R.string.key_profile_vss_corr_factor, StringBuilderFactory.create(id)), "1.0");
    }
}
