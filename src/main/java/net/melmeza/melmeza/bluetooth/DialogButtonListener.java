/*
 * Handles a dialog button for DeviceSelectDialogBase, choosing what to do by the action code given
 * at construction.
 */
package net.melmeza.melmeza.bluetooth;

import android.content.DialogInterface;

public final class DialogButtonListener implements DialogInterface.OnClickListener {

    public final int action;
    public final DeviceSelectDialogBase dialog;

    public DialogButtonListener(final DeviceSelectDialogBase dialog, final int action) {
        this.action = action;

        this.dialog = dialog;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        switch (this.action) {
            // Action 0 only dismisses; any other code first passes the dialog's devices and
            // protocol to r_2.c and then dismisses.
            case 0:
                this.dialog.dismiss();
                break;
            default:
                // requireActivity throws if the dialog is no longer attached.
                final com.bumptech.glide.manager.r_2 manager = new com.bumptech.glide.manager.r_2(this.dialog.requireActivity(), 5);

                final DeviceSelectDialogBase dialogBase = this.dialog;
                manager.c(dialogBase.devices, dialogBase.protocol);

                this.dialog.dismiss();
        }
    }
}
