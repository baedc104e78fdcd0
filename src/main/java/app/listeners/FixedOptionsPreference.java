/*
 * List preference with four fixed choices, "0" to "3", used both as labels and as stored values.
 * Changes go to a kind 2 CallbackHandler built around this preference, and owner keeps the spec
 * that created it.
 */
package app.listeners;

import android.content.Context;

import androidx.preference.Preference;

import net.melmeza.melmeza.preferences.ListPreference3;
import net.melmeza.melmeza.preferences.Preferences$_ListPreferenceWrapper;

public class
FixedOptionsPreference
        extends ListPreference3 {

    public final PreferenceSpec owner;

    public FixedOptionsPreference(PreferenceSpec PreferenceSpecInst, Context ctx, int strResId, String key) {
        super(ctx, strResId, key);
        owner = PreferenceSpecInst;
    }

    @Override
    public final void onPreferenceCreated(Preference property) {
        Preferences$_ListPreferenceWrapper._Preference property_ = (Preferences$_ListPreferenceWrapper._Preference) property;
        // Labels and stored values are the same strings, so PreferenceSpec.register can read the
        // stored value back with Integer.parseInt.
        CharSequence[] entries = new CharSequence[]{"0", "1", "2", "3"};
        property_.setEntries(entries);
        property_.setEntryValues(entries);
        property_.setTitle(2131953052);
        property_.setOnPreferenceChangeListener(new CallbackHandler(this, 2));
        super.onPreferenceCreated(property_);
    }
}
