/*
 * Multi-select preference whose key is built for each profile from a string resource and the
 * profile id, with its default set read from an array resource. On creation the dialog lists the
 * engine feature names as both labels and values. Chosen sets reach the change listener already
 * wrapped as StringResourceSet.
 */
package net.melmeza.melmeza.preferences.car;

import android.content.Context;

import androidx.preference.MultiSelectListPreference;
import androidx.preference.Preference;

import app.main.StringResourceSet;
import app.res.ResourceHelper;
import app.text.StringBuilderFactory;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import net.melmeza.melmeza.R;
import net.melmeza.melmeza.preferences.MultiSelectPreference;

/**
 * The engine features (A/C, VTEC, ...) of one car profile, stored as the set of their names. A
 * profile without a stored set has the default features.
 */
public class Profile$Manager$PrefEngineFeatures extends MultiSelectPreference {
    public Profile$Manager$PrefEngineFeatures(Context context, String profileId) {
        // Each profile id yields a different key, so every profile keeps its own set.
        super(context, ResourceHelper.resolve(context, 2131952505, StringBuilderFactory.create(profileId)),
                new HashSet<>(Arrays.asList(context.getResources().getStringArray(2130903456))),
                (Class) _Preference.class);
    }

    @Override
    public final StringResourceSet toOption(Set options) {
        // Wraps the raw set the same way callChangeListener does, so stored and changed values
        // have one type.
        return new StringResourceSet(options);
    }

    @Override
    public void onPreferenceCreated(Preference preference) {
        MultiSelectListPreference pref = (MultiSelectListPreference) preference;
        pref.setTitle(R.string.pref_car_engine_features);
        pref.setDialogTitle(R.string.pref_car_engine_features);
        String[] features = pref.getContext().getResources().getStringArray(R.array.engine_features);
        pref.setEntries(features);
        // Labels and values are the same strings, so the stored set holds the visible names.
        pref.setEntryValues(features);
    }

    /**
     * The change listener (SettingsActivity.CarEngineFragment.onEngineFeaturesChanged) gets the
     * chosen features as a StringResourceSet, as the stored value reads.
     */
    public static class _Preference extends MultiSelectListPreference {
        public _Preference(Context context) {
            super(context);
        }

        @Override
        public boolean callChangeListener(Object newValue) {
            // The cast holds because MultiSelectListPreference hands a new value to its change
            // listener as a Set of strings.
            return super.callChangeListener(new StringResourceSet((Set<String>) newValue));
        }
    }
}
