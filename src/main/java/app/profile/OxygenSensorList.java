/*
 * Defines the per-profile list for choosing an adapter type. Its key is key_oxygen_sensor_mode
 * resolved with the parameter name, and the default is HOBD's enum name. Entries show each type's
 * label and store its enum name, so the stored value can be parsed back with valueOf. Changes go
 * through a DispatchingCallback. The summary shows the selected type's name resource after " - ",
 * and ConfirmListener.onResult later forwards the chosen value to the listener field.
 */
package app.profile;

import android.content.Context;
import android.content.res.Resources;

import androidx.preference.Preference;

import app.callbacks.ListenerAdapter;
import app.listeners.DispatchingCallback;
import app.main.AdapterType;
import app.res.ResourceHelper;
import app.text.StringBuilderFactory;
import net.melmeza.melmeza.R;
import net.melmeza.melmeza.preferences.Preferences$_ListPreferenceWrapper;

public class OxygenSensorList extends EcuListPreferenceBase2 {
    /**
     * The listener may be null; ConfirmListener.onResult checks for this before forwarding a
     * change.
     */
    public ListenerAdapter listener;
    public OxygenSensorList(Context context, String paramName) {
        super(context, ResourceHelper.resolve(context, R.string.key_oxygen_sensor_mode, StringBuilderFactory.create(paramName)),
                AdapterType.HOBD.name());
    }

    @Override
    public final void onPreferenceCreated(Preference preference) {
        configure((Preferences$_ListPreferenceWrapper._Preference) preference);
    }

    @Override
    public final void configure(Preferences$_ListPreferenceWrapper._Preference preference) {
        preference.setTitle(R.string.title_select_wideband_oxygen_sensor);
        // Labels and values are filled index by index from all(), so label i belongs to value i as
        // long as both calls return the same order.
        AdapterType[] all = AdapterType.all();
        CharSequence[] nameRefs = new String[all.length];
        for (int i = 0; i < all.length; i++) {
            nameRefs[i] = all[i].label;
        }
        preference.setEntries(nameRefs);
        AdapterType[] all2 = AdapterType.all();
        String[] values = new String[all2.length];
        for (int i = 0; i < all2.length; i++) {
            values[i] = all2[i].name();
        }
        preference.setEntryValues(values);
        preference.setOnPreferenceChangeListener(new DispatchingCallback(1, this, preference));
        super.configure(preference);
    }

    @Override
    public final String getSummaryText(Resources resources, Preferences$_ListPreferenceWrapper._Preference preference) {
        // A null stored value makes valueOf throw NullPointerException, and an unknown name makes
        // it throw IllegalArgumentException. Either way the summary text becomes "".
        try {
            return resources.getString(AdapterType.valueOf(preference.getValue()).nameResId);
        } catch (Exception e) {
            e.toString();
            return "";
        }
    }

    @Override
    public final String getSeparator() {
        // This gives summaries in the form "<entry label> - <type name>" on one line instead of
        // across a blank line.
        return " - ";
    }
}
