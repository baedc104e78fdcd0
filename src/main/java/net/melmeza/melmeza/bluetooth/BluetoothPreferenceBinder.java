/*
 * Exposes the device preference of the hosting SettingsActivity as a ValueProvider: provide reads
 * the persisted string, and accepts writes a new one and then notifies the preference.
 */
package net.melmeza.melmeza.bluetooth;

import androidx.fragment.app.FragmentActivity;

import java.util.Arrays;

import net.melmeza.melmeza.activity.SettingsActivity;
import net.melmeza.melmeza.preferences.Preferences$StringPreferenceWrapper;

import app.profile.ValueProvider;

public final class BluetoothPreferenceBinder implements ValueProvider {

    public final Preferences$StringPreferenceWrapper.Preference preference;

    public BluetoothPreferenceBinder(final FragmentActivity host) {
        // The cast throws ClassCastException when the host is any other activity, so this binder
        // only works inside SettingsActivity.
        final SettingsActivity activity = (SettingsActivity) host;
        final Preferences$StringPreferenceWrapper.Preference preference = activity.profilePreference;

        if (preference == null) {
            // Failing here, with the current fragments listed, stops a null preference from
            // surfacing later inside provide or accepts.
            throw new RuntimeException(
                    "bluetooth device preference is null! fragments=" +
                            Arrays.toString(activity.getSupportFragmentManager().getFragments().toArray()));
        }
        this.preference = preference;
    }

    @Override
    public final String provide() {
        final Preferences$StringPreferenceWrapper.Preference preference = this.preference;
        preference.requirePersisting();
        // If nothing is stored yet, the preference's current value is returned as text instead.
        return preference.getPersistedString(String.valueOf(preference.value));
    }

    @Override
    public final boolean accepts(final String symbolicName) {
        final Preferences$StringPreferenceWrapper.Preference preference = this.preference;
        // The result of persistString is captured before notifyChanged runs and is returned
        // afterwards.
        final boolean changed = preference.persistString(symbolicName);
        preference.notifyChanged();
        return changed;
    }
}
