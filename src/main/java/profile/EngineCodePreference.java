/*
 * Text preference kept per car profile, whose title is set when it is bound.
 */
package profile;

import android.content.Context;


import app.res.ResourceHelper;
import app.text.StringBuilderFactory;

import net.melmeza.melmeza.R;
import net.melmeza.melmeza.preferences.Preferences$_EditTextPreferenceWrapper;

/**
 * The engine code of one car profile (the profile file's "engine-oxygen-sensor-band", which the
 * OBD engine reads as its status value); a change reloads the parameters.
 */
public class EngineCodePreference extends Preferences$_EditTextPreferenceWrapper {
    public EngineCodePreference(Context context, String profileId) {
        // The key is specific to the profile, and the default comes from a string resource rather
        // than a literal. The class argument names the preference type to create.
        super(context, ResourceHelper.resolve(context, 2131952507, StringBuilderFactory.create(profileId)),
                context.getString(2131952108),
                (Class) Preferences$_EditTextPreferenceWrapper._Preference.class);
    }

    @Override
    public final void bindPreference(Preferences$_EditTextPreferenceWrapper._Preference preference) {
        // The title is set before the superclass binding runs.
        preference.setTitle(R.string.pref_car_ecu_code);
        super.bindPreference(preference);
    }
}
