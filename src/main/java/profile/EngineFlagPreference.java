/*
 * Integer edit preference for one profile's injector count, with a key specific to the profile and
 * a range-limited entry.
 */
package profile;

import android.content.Context;


import app.res.ResourceHelper;
import app.text.StringBuilderFactory;

import net.melmeza.melmeza.R;
import net.melmeza.melmeza.preferences.IntEditNumberPreference;
import net.melmeza.melmeza.preferences.Preferences$_EditTextPreferenceWrapper;

/**
 * The number of fuel injectors of one car profile (the profile file's "engine-injector-count").
 */
public class EngineFlagPreference extends IntEditNumberPreference {
    public EngineFlagPreference(Context context, String profileId) {
        // The key is a string resource formatted with profileId. The default is the string "4".
        super(context, ResourceHelper.resolve(context, 2131952506, StringBuilderFactory.create(profileId)), "4");
    }

    @Override
    public final void bindPreference(Preferences$_EditTextPreferenceWrapper._Preference preference) {
        // The cast allows the allowed range to be attached before binding.
        _Preference number = (_Preference) preference;
        number.setTitle(R.string.pref_car_injector_count);
        // The range array limits what can be entered. It is set together with the title before
        // super.bindPreference.
        number.rangeResId = R.array.pref_car_injector_count_range;
        super.bindPreference(number);
    }
}
