package app.profile;

import android.content.Context;

import net.melmeza.melmeza.R;

import app.res.ResourceHelper;
import app.text.StringBuilderFactory;
import net.melmeza.melmeza.preferences.FloatEditNumberPreference;

public class FloatSettingPreference extends FloatEditNumberPreference {

    /**
     * The vehicle speed correction factor (the profile file's "vss-corr-factor"), which the speed
     * calibration stores. The default is the text of
     * R.string.o_.
     */
    public FloatSettingPreference(Context context, String profileName) {
        super(context,
                ResourceHelper.resolve(context, R.string.key_profile_vss_corr_factor, StringBuilderFactory.create(profileName)),
                context.getString(R.string.o_));
    }
}
