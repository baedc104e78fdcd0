/*
 * Base for list preferences stored with the _Preference class, where the summary comes from a
 * SummaryFormatter. The formatter joins the list's standard summary, getSeparator() and the
 * subclass's getSummaryText. Subclasses set their title and entries in configure and then call
 * super.configure.
 */
package app.profile;

import android.content.Context;
import android.content.res.Resources;

import androidx.preference.Preference;

import net.melmeza.melmeza.preferences.Preferences$_ListPreferenceWrapper;

public abstract class EcuListPreferenceBase2 extends Preferences$_ListPreferenceWrapper {
    public EcuListPreferenceBase2(Context context, String key, String content) {
        super(context, key, content, Preferences$_ListPreferenceWrapper._Preference.class);
    }

    @Override
    public void onPreferenceCreated(Preference preference) {
        configure((Preferences$_ListPreferenceWrapper._Preference) preference);
    }

    public void configure(Preferences$_ListPreferenceWrapper._Preference preference) {
        // The summary provider is installed before the wrapper's own creation step runs.
        preference.setSummaryProvider(new SummaryFormatter(this, preference));
        super.onPreferenceCreated(preference);
    }

    /**
     * The default separator is a blank line; OxygenSensorList replaces it with " - ".
     */
    public String getSeparator() {
        return "\n\n";
    }

    public abstract String getSummaryText(Resources resources, Preferences$_ListPreferenceWrapper._Preference preference);
}
