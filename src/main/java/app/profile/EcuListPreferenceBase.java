/*
 * Adds a fixed three-choice entry list and a summary built from a subclass's unit label to the
 * list base. Subclasses call populateEntries from configure before super.configure, and
 * getSummaryText is what SummaryFormatter appends after the list summary.
 */
package app.profile;

import android.content.Context;
import android.content.res.Resources;

import net.melmeza.melmeza.R;
import net.melmeza.melmeza.preferences.Preferences$_ListPreferenceWrapper;

public abstract class EcuListPreferenceBase extends EcuListPreferenceBase2 {
    public EcuListPreferenceBase(Context context, String key, String utilsCommandRaw) {
        super(context, key, utilsCommandRaw);
    }

    @Override
    public final String getSummaryText(Resources resources, Preferences$_ListPreferenceWrapper._Preference preference) {
        String label = getUnitLabel();
        String separator = resources.getString(R.string.engine_sleep_seconds_units, label);
        return resources.getString(R.string.engine_sleep_seconds_default_summary, separator);
    }

    public abstract String getUnitLabel();

    /**
     * Stored values are "0", "1" and "2", and entries are built at the same index, so entry i
     * always labels value i. For example, at i = 1 the value is "1" and the text is default_value
     * formatted with the per-tick string and "1".
     */
    public final void populateEntries(Preferences$_ListPreferenceWrapper._Preference preference) {
        int count = 3;
        CharSequence[] valuesText = new CharSequence[count];
        String[] valuesRef = new String[count];
        for (int i = 0; i < count; ++i) {
            valuesRef[i] = String.valueOf(i);
            Context ctx = (Context) context;
            String interval = ctx.getString(R.string.engine_sleep_seconds_default_value,
                    ctx.getString(R.string.engine_sleep_seconds_per_tick),
                    valuesRef[i]
            );
            valuesText[i] = interval;
        }
        preference.setEntries(valuesText);
        preference.setEntryValues(valuesRef);
    }
}
