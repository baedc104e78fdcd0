/*
 * Integer edit preference for one profile's rev limit. Its key is specific to the profile, and its
 * title and allowed range are applied when the preference is bound.
 */
package profile;

import android.content.Context;

import app.res.ResourceHelper;
import app.text.StringBuilderFactory;

import net.melmeza.melmeza.R;
import net.melmeza.melmeza.preferences.IntEditNumberPreference;
import net.melmeza.melmeza.preferences.Preferences$_EditTextPreferenceWrapper;

/**
 * The engine's rev limit in rpm of one car profile (the profile file's "engine-rev-limit-rpm").
 */
public class CounterPreference extends IntEditNumberPreference {
    public CounterPreference(Context context, String profileId) {
        // The key is a string resource formatted with profileId, so each profile stores its own
        // limit. The default is passed as the string "8700".
        super(context, ResourceHelper.resolve(context, 2131952508, StringBuilderFactory.create(profileId)), "8700");
    }

    @Override
    public final void bindPreference(Preferences$_EditTextPreferenceWrapper._Preference preference) {
        // The cast is what lets rangeResId be set on the bound preference.
        _Preference number = (_Preference) preference;
        number.setTitle(R.string.pref_car_rev_limit);
        // The title and range are set before the preference is handed to the superclass binding.
        number.rangeResId = R.array.range_shift_rpm;
        super.bindPreference(number);
    }
}
