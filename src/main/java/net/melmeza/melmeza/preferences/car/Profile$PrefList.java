/*
 * List preference holding the current profile key, default "-1". On creation it sets the title,
 * loads the profiles with refresh and installs the change handler. The summary comes from
 * CarSummaryProvider, and the view stays disabled while the list has no entries.
 */
package net.melmeza.melmeza.preferences.car;

import android.content.Context;

import androidx.preference.Preference;

import app.listeners.PreferenceActionHandler;
import app.prefs.CarPreferenceBase;
import app.profile.CarPreferenceFactory;

import java.util.Arrays;

import net.melmeza.melmeza.R;
import net.melmeza.melmeza.preferences.Preferences$_ListPreferenceWrapper;

/**
 * The selected car profile: a list of the stored profiles whose value is the profile's key, "-1"
 * when none is selected. Choosing a profile applies it (CarProfileManager.applyProfile).
 */
public class Profile$PrefList extends Preferences$_ListPreferenceWrapper {
    public Profile$PrefList(Context context) {
        super(context, 2131952438, "-1", (Class) _Preference.class);
    }

    @Override
    public void onPreferenceCreated(Preference preference) {
        _Preference pref = (_Preference) preference;
        super.onPreferenceCreated(pref);
        pref.setTitle(R.string.pref_car_current_profile);
        // Entries must be loaded here, before isEnabled is consulted, or the list reports itself
        // disabled.
        pref.refresh();
        // The default branch hands the chosen key to CarProfileManager.applyProfile.
        pref.setOnPreferenceChangeListener(new PreferenceActionHandler(3));
    }

    public static class _Preference extends Preferences$_ListPreferenceWrapper._Preference {
        public _Preference(Context context) {
            super(context);
        }

        @Override
        public Preference.SummaryProvider createSummaryProvider() {
            return new CarSummaryProvider();
        }

        /**
         * Without profiles there is nothing to choose, so the list cannot be opened.
         */
        @Override
        public boolean isEnabled() {
            CharSequence[] entries = getEntries();
            // Null entries and an empty array both count as no profiles.
            return super.isEnabled() && entries != null && entries.length > 0;
        }

        /**
         * Reloads the profiles, sorted by key; with none stored the list has no entries.
         */
        public final void refresh() {
            CarPreferenceBase store = new CarPreferenceFactory(getContext());
            // With no stored keys both arrays are cleared together, so labels and values never
            // fall out of step.
            if (store.keys == null) {
                setEntries(null);
                setEntryValues(null);
                return;
            }
            String[] ids = store.keys.toArray(new String[0]);
            // Sorted by the store's indexOf, not alphabetically: ids a, b, c with indexOf 2, 0, 1
            // come out as b, c, a.
            Arrays.sort(ids, (a, b) -> store.indexOf(a) - store.indexOf(b));
            // getValues gets the already sorted ids, so each label lines up with its value
            // position by position.
            setEntries(store.getValues(ids));
            setEntryValues(ids);
        }
    }
}
