/*
 * Defines the per-profile engine coolant temperature list preference. Its key is
 * key_engine_coolant_temp resolved with the profile id. It offers the three numbered entries from
 * the base class and a summary built from getUnitLabel.
 */
package app.profile;

import android.content.Context;

import androidx.preference.Preference;

import app.res.ResourceHelper;
import app.text.StringBuilderFactory;
import net.melmeza.melmeza.R;
import net.melmeza.melmeza.preferences.Preferences$_ListPreferenceWrapper;

public class CoolantListPreference extends EcuListPreferenceBase {
    public CoolantListPreference(Context context, String id) {
        super(context, ResourceHelper.resolve(context, R.string.key_engine_coolant_temp, StringBuilderFactory.create(id)), context.getString(R.string.engine_coolant_temp_default));
    }

    @Override
    public final void onPreferenceCreated(Preference preference) {
        configure((Preferences$_ListPreferenceWrapper._Preference) preference);
    }

    /**
     * Title and entries are set before super.configure, which installs the summary provider and
     * runs the base creation step.
     */
    @Override
    public final void configure(Preferences$_ListPreferenceWrapper._Preference preference) {
        preference.setTitle(R.string.engine_coolant_temp_label);
        populateEntries(preference);
        super.configure(preference);
    }

    /**
     * The two literal values fill the same format resource that EngineListPreference uses with
     * "16" and "2 [°]". Only these arguments make the two summaries differ.
     */
    @Override
    public final String getUnitLabel() {
        String g = "50 [rpm]";
        return ((Context) context).getString(R.string.engine_sleep_seconds_advanced_not_available,
                "800", g
        );
    }
}
