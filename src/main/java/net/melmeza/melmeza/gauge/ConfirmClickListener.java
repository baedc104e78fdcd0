/*
 * Positive-button handler that applies the dialog's edited values to its gauge. It then drops the
 * controller, so the dismiss handler does not apply the original values afterwards.
 */
package net.melmeza.melmeza.gauge;

import android.content.DialogInterface;

public final class ConfirmClickListener implements DialogInterface.OnClickListener {
    public final ParameterConfigDialog dialog;

    public ConfirmClickListener(ParameterConfigDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface d, int which) {
        ParameterConfigDialog dialog = this.dialog;
        dialog.configController.applyGauge(dialog.gauge, true);
        dialog.configController = null;
    }
}
