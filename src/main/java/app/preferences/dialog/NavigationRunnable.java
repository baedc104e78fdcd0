/*
 * Runs one car-menu action for CarActionsDialog, chosen by itemId only when run() is called. Id 0
 * opens the fuel dialog, 1 opens the settings dialog, and 2 starts CarLocationActivity and
 * dismisses the car dialog. Any other id opens the speed calibration dialog for the current car
 * profile.
 */
package app.preferences.dialog;

import app.graphics.ColorUtils;

import app.fuel.dialog.FuelDialog;
import app.main.SettingsDialog;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import net.melmeza.melmeza.activity.CarLocationActivity;
import net.melmeza.melmeza.activity.SpeedCalibrationActivity;
import net.melmeza.melmeza.preferences.car.CarProfileManager;

// car menu click handler
public final class NavigationRunnable implements Runnable {
    public final CarActionsDialog fragment;
    public final int itemId;

    public NavigationRunnable(CarActionsDialog fragment, int itemId) {
        this.itemId = itemId;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        switch (itemId) {
            case 0: {
                FragmentActivity fuelContext = fragment.requireActivity();
                Bundle arguments = new Bundle();
                // FuelDialog receives its launch-source flag through its arguments, set to false
                // for this menu.
                arguments.putBoolean("fuelDialogLaunchSource", false);
                com.bumptech.glide.c_2.n(fuelContext, FuelDialog.class, arguments);
                break;
            }
            case 1:
                com.bumptech.glide.c_2.n(fragment.requireActivity(), SettingsDialog.class, null);
                break;
            case 2:
                ColorUtils.launchActivity(fragment.requireActivity(), CarLocationActivity.class);
                // Only the activity launch dismisses the car dialog; the dialog branches leave it
                // shown.
                fragment.dismiss();
                break;
            default: {
                FragmentActivity a = fragment.requireActivity();
                // profileId is read when run() executes, so the calibration dialog opens for the
                // profile that is current at that moment, not the one current when the runnable
                // was created.
                String prefId = CarProfileManager.profileId;
                Bundle arguments = new Bundle();
                // The preference key, profile id and layout reach the calibration dialog only
                // through this arguments Bundle.
                arguments.putInt("prefKey", 2131952533);
                arguments.putString("prefId", prefId);
                arguments.putInt("layoutRes", 2131558498);
                com.bumptech.glide.c_2.n(a, SpeedCalibrationActivity.CalibrationDialog.class, arguments);
                break;
            }
        }
    }
}
