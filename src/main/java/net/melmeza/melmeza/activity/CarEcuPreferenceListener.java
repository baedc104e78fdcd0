/*
 * Adapts a CarEcuFragment to both preference listener interfaces. Each callback is forwarded,
 * together with the held fragment, to the fragment class's static handlers: changes go to
 * onConfirmSwitchChanged and clicks to onDeviceClicked, and their results are returned unchanged.
 */
package net.melmeza.melmeza.activity;

import androidx.preference.Preference;

public final class CarEcuPreferenceListener implements Preference.OnPreferenceClickListener,
        Preference.OnPreferenceChangeListener {

    public final SettingsActivity.CarEcuFragment fragment;

    public CarEcuPreferenceListener(SettingsActivity.CarEcuFragment fragment_) {
        fragment = fragment_;
    }

    @Override
    public boolean onPreferenceChange(Preference item, Object newValue) {
        return SettingsActivity.CarEcuFragment.onConfirmSwitchChanged(fragment,
                item, newValue);
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        return SettingsActivity.CarEcuFragment.onDeviceClicked(
                fragment, preference);
    }

}
