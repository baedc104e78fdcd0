/*
 * An input dialog where the user enters the fuel amount actually measured, shown next to the
 * device's estimate. viewToBundle turns that amount into a new correction factor returned under
 * "fuelCorrectionFactorNew", which FuelCalibrationDialog reads in its finish branch.
 */
package app.fuel.dialog;

import app.listeners.Units;

import app.ui.util.UiUtils;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import net.melmeza.melmeza.R;
import net.melmeza.melmeza.gui.RequestKeyDialog;

public class FuelCorrectionInputFragment extends RequestKeyDialog {

    @Override public final Bundle viewToBundle(View layout) {
        String s = ((EditText) layout.getRootView().findViewById(R.id.userAmountInput)).getText().toString();
        Resources r = layout.getContext().getResources();
        try {
            // Unparsable text throws NumberFormatException, and the catch below turns it into a
            // toast.
            float estimatedByFirmware = Units.litreUnit.parse(s);

            Bundle _args = requireArguments();
            float referenceEstimate = (float) _args.getDouble("fuelAmountEstimated");

            // A zero from either side is turned into an input error and a null result instead of
            // an infinite or NaN factor.
            if (estimatedByFirmware == 0.f || referenceEstimate == 0.f)
                throw new NumberFormatException(r.getString(R.string.key_value_estimated_fuel));

            // Divides the current factor out of the estimate, then scales. With an estimate of 40,
            // a current factor of 0.8 and 44 entered: 40 / 0.8 = 50 and 44 / 50 = 0.88. A missing
            // factor counts as 1.
            float firmwareError = referenceEstimate / _args.getFloat("fuelCorrectionFactorCurrent", 1.f);
            float newCorrection = estimatedByFirmware / firmwareError;

            Bundle res = new Bundle();
            res.putFloat("fuelCorrectionFactorNew", newCorrection);
            return res;

        } catch (NumberFormatException e) {
            UiUtils.toast(r.getString(R.string.input_error, e.getLocalizedMessage()), false);
            // Returning null signals that no result should be delivered.
            return null;
        }
    }

    @Override public final View createContentView(Context context) {
        View layout = View.inflate(requireContext(), R.layout.dialog_fuel_input, null);
        Bundle _args = requireArguments();

        double fuelAmountEstimated = _args.getDouble("fuelAmountEstimated");
        String s = Units.litreUnit.format(fuelAmountEstimated) + " " + Units.litreUnit.unit;
        ((TextView) layout.findViewById(R.id.estimatedAmountBox)).setText(s);

        // Prefills the input with an amount the caller passed along, when there is one.
        if (_args.containsKey("fuelAmountUser"))
            ((TextView) layout.findViewById(R.id.userAmountInput)).setText(_args.getString("fuelAmountUser"));

        return layout;
    }

    @Override public final int getPositiveButtonText() { return R.string.button_apply; }
}
