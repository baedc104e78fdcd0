/*
 * Opens the vehicle speed correction dialog from the speed calibration screen. It bundles the
 * preference key, the current profile id and the layout, then hands the bundle on together with
 * the dialog class.
 */
package app.notification;

import android.os.Bundle;

import net.melmeza.melmeza.activity.SpeedCalibrationActivity;
import net.melmeza.melmeza.preferences.car.CarProfileManager;

/**
 * Actions of an activity's own action button.
 */
public final class ActivityActions {
    private ActivityActions() {
    }

    /**
     * The speed calibration screen's button: the vehicle speed correction of the current profile,
     * shown as the same percent dialog as the car toolbox opens.
     */
    public static void perform(SpeedCalibrationActivity activity) {
        Bundle arguments = new Bundle();
        arguments.putInt("prefKey", 2131952533);
        // The profile id is read when the button is pressed, so the dialog edits whichever profile
        // is current at that moment.
        arguments.putString("prefId", CarProfileManager.profileId);
        arguments.putInt("layoutRes", 2131558498);
        com.bumptech.glide.c_2.n(activity, SpeedCalibrationActivity.CalibrationDialog.class, arguments);
    }
}
