/*
 * List preference whose entries and values come from its ListPreferenceSpec when the underlying
 * preference is created. Changes go to a kind 1 CallbackHandler built around that spec.
 */
package app.listeners;

import android.content.Context;

import androidx.preference.Preference;

import app.core2.MultiModeHelper;

import net.melmeza.melmeza.preferences.ListPreference3;
import net.melmeza.melmeza.preferences.Preferences$_ListPreferenceWrapper;

public class
DynamicListPreference
        extends ListPreference3 {

    public final ListPreferenceSpec owner;

    public DynamicListPreference(ListPreferenceSpec spec, Context ctx, int strResId, String key) {
        super(ctx, strResId, key);
        owner = spec;
    }

    @Override
    public final void onPreferenceCreated(Preference property) {
        Preferences$_ListPreferenceWrapper._Preference property_ = (Preferences$_ListPreferenceWrapper._Preference) property;
        ListPreferenceSpec spec = owner;
        // Entries come from the helper's primary array and values from its secondary array, both
        // supplied by the spec's buildEntries. An empty getOptions therefore gives an empty list.
        // super runs last, after entries, title and listener are set.
        MultiModeHelper translator = spec.buildEntries();
        property_.setEntries((CharSequence[]) translator.primary);
        property_.setEntryValues((CharSequence[]) translator.secondary);
        property_.setTitle(2131953061);
        property_.setOnPreferenceChangeListener(new CallbackHandler(spec, 1));
        super.onPreferenceCreated(property_);
    }
}
