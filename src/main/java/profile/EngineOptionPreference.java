/*
 * Integer edit preference for one profile's displacement, with a key specific to the profile and a
 * range-limited entry.
 */
package profile;

import android.content.Context;


import app.res.ResourceHelper;
import app.text.StringBuilderFactory;

import net.melmeza.melmeza.R;
import net.melmeza.melmeza.preferences.IntEditNumberPreference;
import net.melmeza.melmeza.preferences.Preferences$_EditTextPreferenceWrapper;

/**
 * The engine displacement in cc of one car profile (the profile file's "engine-vol-cc").
 */
public class EngineOptionPreference extends IntEditNumberPreference {
    public EngineOptionPreference(Context context, String profileId) {
        // The key is a string resource formatted with profileId. The default is the string "1797".
        super(context, ResourceHelper.resolve(context, 2131952510, StringBuilderFactory.create(profileId)), "1797");
    }

    @Override
    public final void bindPreference(Preferences$_EditTextPreferenceWrapper._Preference preference) {
        // The cast allows the allowed range to be attached before binding.
        _Preference number = (_Preference) preference;
        number.setTitle(R.string.pref_car_engine_cc);
        // The range is set together with the title before the superclass binds the preference.
        number.rangeResId = R.array.pref_car_engine_cc_range;
        super.bindPreference(number);
    }
}
