/*
 * Device selection dialog for the current car profile. createBuilder builds a
 * ProfileStringPrefWithIcon for CarProfileManager.profileId, records in the arguments whether its
 * value is empty, and sets the title. createPresenter returns the presenter field that
 * createBuilder assigns.
 */
package net.melmeza.melmeza.bluetooth;

import android.app.AlertDialog;

import androidx.fragment.app.FragmentActivity;

import net.melmeza.melmeza.preferences.car.CarProfileManager;
import app.profile.ProfileStringPrefWithIcon;
import app.profile.ValueProvider;

public class DeviceDialogFragment extends DeviceSelectDialogBase {
    @Override
    public final AlertDialog.Builder createBuilder() {
        FragmentActivity activity = requireActivity();
        String profileId = CarProfileManager.profileId;
        presenter = new ProfileStringPrefWithIcon(activity, profileId);
        requireArguments().putBoolean("usesDefault", presenter.provide().isEmpty());
        return super.createBuilder().setTitle(2131952870);
    }

    @Override
    public final ValueProvider createPresenter(FragmentActivity activity) {
        return presenter;
    }

    @Override
    public final boolean isSelfTester() {
        // True only when the profile value was empty and exactly one device is listed. The default
        // true applies when the arguments lack the key.
        return requireArguments().getBoolean("usesDefault", true)
            && devices.size() == 1;
    }
}
