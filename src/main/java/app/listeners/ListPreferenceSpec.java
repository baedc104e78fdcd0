/*
 * PreferenceSpec variant whose main preference is a DynamicListPreference. Subclasses supply the
 * choices by overriding getOptions, and buildEntries uses each option as both its label and its
 * stored value.
 */
package app.listeners;

import app.auth.BillingPreference;

import app.core2.MultiModeHelper;

import android.content.Context;

import androidx.preference.Preference;

public abstract class
ListPreferenceSpec
        extends PreferenceSpec {
    public ListPreferenceSpec(int sumResId, int strResId, String key, String def) {
        super(sumResId, strResId, key, def);
    }

    @Override
    public final BillingPreference createPreferenceImpl(Context ctx, int strResId, String key) {
        return new DynamicListPreference(this, ctx, strResId, key);
    }

    /**
     * The default returns an empty array, which gives a list with no entries unless a subclass
     * overrides it.
     */
    public CharSequence[] getOptions() {
        CharSequence[] result = new CharSequence[0];
        return result;
    }

    public MultiModeHelper buildEntries() {
        CharSequence[] entries = getOptions();
        MultiModeHelper multiModeHelper = new MultiModeHelper(2, entries, entries);
        return multiModeHelper;
    }

    /**
     * Accepts every change: the value is turned into a string and passed to applyStringValue, then
     * returning true lets the preference store it.
     */
    public boolean handleChange(Preference property, Object newValue) {
        String stringValue = newValue.toString();
        Context ctx = property.getContext();
        applyStringValue(ctx, stringValue);
        boolean result = true;
        return result;
    }
}
