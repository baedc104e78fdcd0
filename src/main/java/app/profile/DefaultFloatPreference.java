/*
 * Float preference stored under a per-profile key, built from the gear-detection-range resource
 * and the profile name. It is given 1.25 as its default.
 */
package app.profile;

import android.content.Context;

import androidx.preference.Preference;

import app.res.ResourceHelper;
import app.text.StringBuilderFactory;
import net.melmeza.melmeza.R;
import net.melmeza.melmeza.preferences.FloatPreferenceBase;

public class DefaultFloatPreference extends FloatPreferenceBase {
    public DefaultFloatPreference(Context context, String profileName) {
        super(context, ResourceHelper.resolve(context, R.string.key_profile_gear_detection_range, StringBuilderFactory.create(profileName)), 1.25f, Preference.class);
    }
}
