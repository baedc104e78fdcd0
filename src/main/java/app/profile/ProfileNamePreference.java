/*
 * String preference under a key built from the profile-metadata resource and the profile name,
 * with an empty default. Its stored text is parsed once in the constructor into the profile JSON
 * object. Later changes to the stored string do not update that field.
 */
package app.profile;

import android.content.Context;

import app.res.ResourceHelper;
import app.text.StringBuilderFactory;
import net.melmeza.melmeza.R;
import net.melmeza.melmeza.preferences.Preferences$StringPreferenceWrapper;
import net.melmeza.melmeza.system.SafeJsonObject;

public class ProfileNamePreference extends Preferences$StringPreferenceWrapper {
    public final SafeJsonObject profile;

    public ProfileNamePreference(Context context, String profileName) {
        super(context, ResourceHelper.resolve(context, R.string.pref_profile_metadata, StringBuilderFactory.create(profileName)), "");
        this.profile = SafeJsonObject.parseOrEmpty(((String) this.getValue()));
    }
}
