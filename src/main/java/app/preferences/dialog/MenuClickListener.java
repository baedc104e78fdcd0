/*
 * Click listener for the buttons of CarActionsDialog, where type picks one action. The actions
 * open another dialog over the activity, start DatalogActivity, connect, or switch the card
 * container to the acceleration card. Cases 0, 3 and 4 dismiss the car dialog after acting, while
 * 1, 2 and the default branch leave it open.
 */
package app.preferences.dialog;

import app.graphics.ColorUtils;

import app.dtc.DtcDialog;
import app.sensors.CardType;
import app.sensors.ModeSwitcher;
import app.sensors.Modes;
import app.timing.DecelerationTest;

import android.view.View;

import net.melmeza.melmeza.activity.DatalogActivity;
import net.melmeza.melmeza.activity.MainActivity;

// Car dialog fragment
public final class MenuClickListener implements View.OnClickListener {

    public final CarActionsDialog fragment;
    public final int type;

    public MenuClickListener(CarActionsDialog fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        CarActionsDialog dialog = fragment;

        // Cases 0 and 1 cast the host activity to MainActivity, so they throw ClassCastException
        // under any other activity.
        switch (type) {
            // connection dialog
            case 0:
                ((MainActivity) dialog.requireActivity()).connect();
                dialog.dismiss();
                break;
            case 1:
                com.bumptech.glide.c_2.n((MainActivity) dialog.requireActivity(), DtcDialog.class, null);
                break;
            case 2:
                com.bumptech.glide.c_2.n(dialog.requireActivity(), SensorRateDialog.class, null);
                break;
            case 3:
                ColorUtils.launchActivity(dialog.requireActivity(), DatalogActivity.class);
                dialog.dismiss();
                break;
            // The view with Modes.CONTAINER_ID in the activity's layout must be a ModeSwitcher.
            case 4:
                ((ModeSwitcher) dialog.requireActivity().findViewById(Modes.CONTAINER_ID)).showMode(CardType.ACCEL);
                dialog.dismiss();
                break;
            // Every type other than 0 to 4 opens the deceleration test dialog.
            default:
                com.bumptech.glide.c_2.n(dialog.requireActivity(), DecelerationTest.DecelerationDialog.class, null);
                break;
        }
    }
}
