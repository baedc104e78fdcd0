package app.listeners;

import android.content.Context;

import androidx.preference.Preference;

import app.core2.MultiModeHelper;

import net.melmeza.melmeza.preferences.ListPreferenceSetting;
import net.melmeza.melmeza.preferences.Preferences$_ListPreferenceWrapper;

public class
DynamicListPreference
        extends ListPreferenceSetting {

    public final ListPreferenceSpec owner;

    public DynamicListPreference(ListPreferenceSpec spec, Context ctx, int strResId, String key) {
        super(ctx, strResId, key);
        owner = spec;
    }

    /**
     * Both the entries and their values come from the spec. Change handling goes to a mode-1
     * handler bound to the spec.
     */
    @Override
    public final void onPreferenceCreated(Preference property) {
        Preferences$_ListPreferenceWrapper._Preference property_ = (Preferences$_ListPreferenceWrapper._Preference) property;
        ListPreferenceSpec spec = owner;
        MultiModeHelper translator = spec.buildEntries();
        property_.f0 = (CharSequence[]) translator.primary;
        property_.g0 = (CharSequence[]) translator.secondary;
        property_.K(2131953061);
        property_.e = new CallbackHandler(spec, 1);
        super.onPreferenceCreated(property_);
    }
}
