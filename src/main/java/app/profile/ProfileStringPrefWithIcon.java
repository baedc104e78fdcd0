/*
 * Profile string preference keyed by key_gauge_param_fs and the profile id, with an empty default.
 * When its view is created, onPreferenceCreated sends it to bindPreference. That method sets the
 * speedometer title and speed icon and installs a CallbackHandler summary provider bound to this
 * ValueProvider. Only after these steps does the wrapper's own binding run, so those settings are
 * in place first.
 */
package app.profile;

import android.content.Context;

import app.listeners.CallbackHandler;
import app.res.ResourceHelper;
import app.text.StringBuilderFactory;
import net.melmeza.melmeza.R;
import net.melmeza.melmeza.preferences.Preferences$StringPreferenceWrapper;

public class ProfileStringPrefWithIcon extends Preferences$StringPreferenceWrapper implements ValueProvider {

    public ProfileStringPrefWithIcon(Context context, String id) {
        super(context, ResourceHelper.resolve(context, R.string.key_gauge_param_fs, StringBuilderFactory.create(id)), "");
    }

    @Override
    public final void onPreferenceCreated(androidx.preference.Preference preference) {
        bindPreference((Preferences$StringPreferenceWrapper.Preference) preference);
    }

    @Override
    public final void bindPreference(Preferences$StringPreferenceWrapper.Preference preference) {
        preference.setTitle(R.string.speedometer);
        preference.setIcon(R.drawable.icon_speed);
        preference.setSummaryProvider(new CallbackHandler(this, 5));
        super.bindPreference(preference);
    }
}
