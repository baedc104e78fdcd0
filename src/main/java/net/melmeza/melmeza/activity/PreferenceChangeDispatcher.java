/*
 * Routes a preference change to one of two CarEngineFragment handlers, chosen by the kind given at
 * construction. Kind 0 goes to the engine code handler and any other value goes to the features
 * handler. The handler's boolean decides whether the new value is accepted.
 */
package net.melmeza.melmeza.activity;

import androidx.preference.Preference;

public final class PreferenceChangeDispatcher implements Preference.OnPreferenceChangeListener {

    public final SettingsActivity.CarEngineFragment fragment;
    public final int kind;

    public PreferenceChangeDispatcher(SettingsActivity.CarEngineFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {

        return switch (kind) {
            case 0 -> SettingsActivity.CarEngineFragment.onEngineCodeChanged(fragment, preference, newValue);
            default -> SettingsActivity.CarEngineFragment.onEngineFeaturesChanged(fragment, preference, newValue);
        };
    }
}
