/*
 * Handles the two buttons of the fuel calibration dialog, chosen by action: 0 is the positive
 * button and any other value the neutral one, as FuelCalibrationDialog.onStart wires them. While
 * the dialog holds a saved calibration monitor, the positive button copies the device's trip gauge
 * reading and the current correction factor into the dialog arguments. It then opens
 * FuelCorrectionInputFragment, which answers under "evtFinish". Without a monitor it starts one at
 * once through onFragmentResult("evtInit"), and the other button asks for confirmation under
 * "evtCancel".
 */
package app.fuel.dialog;

import app.monitors.DeviceEntry;

import android.os.Bundle;
import android.view.View;

import java.util.Objects;

import net.melmeza.melmeza.R;
import net.melmeza.melmeza.gui.YesNoDialog;

public final class CalibrationButtonListener implements View.OnClickListener {

    public final int action;
    public final FuelCalibrationDialog dialog;

    public CalibrationButtonListener(FuelCalibrationDialog dialog, int action) {
        this.action = action;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {

        case 0:
            FuelCalibrationDialog instance = dialog;
            if (instance.savedEntry != null) {
                String devicePref = Objects.requireNonNull(instance.requireArguments().getString("prefId"));

                // Stays null when the device list is null or no device name equals prefId. The
                // estimate then falls back to 0, which FuelCorrectionInputFragment rejects as an
                // input error.
                DeviceEntry device = null;
                if (instance.savedEntry.devices != null) {
                    for (DeviceEntry dev : instance.savedEntry.devices) {
                        if (dev.getDeviceName().equals(devicePref)) {
                            device = dev;
                            break;
                        }
                    }
                }

                Bundle _args = instance.requireArguments();
                _args.putDouble("fuelAmountEstimated", device == null ? 0. : ((Double) device.tripGauge.getValue()).doubleValue());
                // The preference value is held as a string, so a value that is not numeric throws
                // here before the input step opens.
                _args.putFloat("fuelCorrectionFactorCurrent", Float.parseFloat((String) instance.getPreference().getValue()));

                _args.putString("requestKey", "evtFinish");
                com.bumptech.glide.c_2.n(instance.requireActivity(), FuelCorrectionInputFragment.class, _args);
            } else {
                // No monitor is running yet, so this skips any dialog and goes straight to the
                // start branch.
                instance.onFragmentResult("evtInit", null);
            }
            break;

        default:
            instance = dialog;
            // Cancelling is only offered while a monitor exists. The request key is one
            // FuelCalibrationDialog listens for, and handling it deletes the monitor.
            if (instance.savedEntry != null) {
                Bundle result = new Bundle();
                result.putString("requestKey", "evtCancel");
                YesNoDialog.showWithRequestKey(
                        instance.requireActivity(), instance.getString(R.string.check_digest), result);
            }
        }
    }
}
