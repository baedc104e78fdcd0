/*
 * Defines the per-profile engine sleep seconds list preference. Its key is
 * key_engine_sleep_seconds resolved with the id. It uses the three numbered entries from the base
 * class and a summary built from getUnitLabel.
 */
package app.profile;

import android.content.Context;

import androidx.preference.Preference;

import app.res.ResourceHelper;
import app.text.StringBuilderFactory;
import net.melmeza.melmeza.R;
import net.melmeza.melmeza.preferences.Preferences$_ListPreferenceWrapper;

public class EngineListPreference extends EcuListPreferenceBase {
    public EngineListPreference(Context context, String key) {
        super(context, ResourceHelper.resolve(context, R.string.key_engine_sleep_seconds, StringBuilderFactory.create(key)), context.getString(R.string.engine_sleep_seconds_default));
    }

    @Override
    public final void onPreferenceCreated(Preference preference) {
        configure((Preferences$_ListPreferenceWrapper._Preference) preference);
    }

    /**
     * Title and entries are set first; super.configure then installs the summary provider.
     */
    @Override
    public final void configure(Preferences$_ListPreferenceWrapper._Preference preference) {
        preference.setTitle(R.string.engine_sleep_seconds_label);
        populateEntries(preference);
        super.configure(preference);
    }

    /**
     * The literal values fill the format resource that CoolantListPreference fills with "800" and
     * "50 [rpm]".
     */
    @Override
    public final String getUnitLabel() {
        String g = "2 [°]";
        return ((Context) context).getString(R.string.engine_sleep_seconds_advanced_not_available,
                "16", g
        );
    }
}
