/*
 * Switch setting kept per car profile, with its title applied when the preference is created.
 */
package profile;

import android.content.Context;

import androidx.preference.Preference;

import app.res.ResourceHelper;
import app.text.StringBuilderFactory;

import net.melmeza.melmeza.R;
import net.melmeza.melmeza.preferences.SwitchPreferenceBase;

/**
 * The HOBD mode switch of one car profile, off by default.
 */
public class EcuHobdPreference extends SwitchPreferenceBase {
    public EcuHobdPreference(Context context, String profileId) {
        // The key is a string resource filled in with profileId, so each profile has its own
        // switch. Boolean.FALSE applies until the user turns it on.
        super(context, ResourceHelper.resolve(context, R.string.key_profile_hobd_mode, StringBuilderFactory.create(profileId)), Boolean.FALSE);
    }

    @Override
    public final void onPreferenceCreated(Preference preference) {
        // Only the title is set here; key and default come from the constructor.
        preference.setTitle(R.string.pref_car_hobd_mode);
    }
}
