/*
 * Handles clicks on the fuel dialog's navigation buttons, chosen by action. Actions 0 and 1 open
 * settings with the tank management action, and 1 also passes the current tank's id. Action 2
 * opens FuelCalibrationDialog for the current tank, and any other value opens the fuel form
 * dialog. The NavAction intent is created on first use, hence the null check before every write.
 * Each settings launch carries the "fuelDialogLaunchSource" flag taken from the dialog's
 * arguments.
 */
package app.fuel.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.Objects;

import app.ui.util.NavAction;
import parameters.CollectionView;
import net.melmeza.melmeza.R;
import net.melmeza.melmeza.activity.SettingsActivity;

public final class FuelDialogNavListener implements View.OnClickListener {
    public final int action;
    public final FuelDialog fragment;

    public FuelDialogNavListener(FuelDialog fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {

        case 0: {
            Fragment instance = fragment;
            NavAction nav = new NavAction(0, SettingsActivity.class);
            // The check repeats before each write, so every step finds an intent whatever order
            // the extras are added in.
            if ((Intent) nav.intent == null)
                nav.intent = nav.createIntent();
            ((Intent) nav.intent).setAction("net.melmeza.melmeza.actionTankManage");
            boolean launchSource = instance.requireArguments().getBoolean("fuelDialogLaunchSource");
            if ((Intent) nav.intent == null)
                nav.intent = nav.createIntent();
            ((Intent) nav.intent).putExtra("fuelDialogLaunchSource", launchSource);
            nav.onClose(instance.requireActivity());
            break;
        }

        case 1: {
            FuelDialog instance = fragment;
            // Without a selected tank the click does nothing.
            if (instance.tanks != null) {
                NavAction nav = new NavAction(0, SettingsActivity.class);
                if ((Intent) nav.intent == null)
                    nav.intent = nav.createIntent();
                ((Intent) nav.intent).setAction("net.melmeza.melmeza.actionTankManage");
                String tankId = (String) instance.tanks.first;
                if ((Intent) nav.intent == null)
                    nav.intent = nav.createIntent();
                ((Intent) nav.intent).putExtra("fuelDialogTankId", tankId);
                boolean launchSource = instance.requireArguments().getBoolean("fuelDialogLaunchSource");
                if ((Intent) nav.intent == null)
                    nav.intent = nav.createIntent();
                ((Intent) nav.intent).putExtra("fuelDialogLaunchSource", launchSource);
                nav.onClose(instance.requireActivity());
            }
            break;
        }

        case 2: {
            FuelDialog instance = fragment;
            FragmentActivity activity = instance.requireActivity();
            CollectionView profile = instance.tanks;
            // Unlike action 1, a missing tank fails here rather than being ignored.
            Objects.requireNonNull(profile);
            String amountText = instance.requireArguments().getString("fuelAmountUser");
            Bundle _args = new Bundle();
            // These arguments set up FuelCalibrationDialog: the preference it edits, the tank id
            // it uses as prefId for monitor keys and profile checks, and its layout.
            _args.putInt("prefKey", R.string.key_profile_fuel_corr_factor);
            _args.putString("prefId", (String) profile.first);
            _args.putInt("layoutRes", R.layout.dialog_fuel_calibration);
            // An amount the user already typed is forwarded so the input step can prefill it.
            if (amountText != null)
                _args.putString("fuelAmountUser", amountText);

            com.bumptech.glide.c_2.o(activity, FuelCalibrationDialog.class, _args, "MainDialog", true);
            break;
        }

        default: {
            Fragment instance = fragment;
            Bundle _args = new Bundle();
            _args.putString("requestKey", "result");
            com.bumptech.glide.c_2.o(instance.requireActivity(), FuelDialog.FuelFormDialog.class, _args, null, false);
        }
        }
    }
}
