/*
 * Dialog button handler whose mode is fixed by the constructor used. Mode 0 is the OK button of
 * the permission rationale: it logs the stored line and starts the system prompt on the owning
 * PermissionRequestFragment with its arguments. Mode 1 serves a device selection dialog: it puts
 * the stored string on the activity's intent, passes the dialog's devices and the adapter type to
 * r_2's c method, and dismisses the dialog.
 */
package app.permission;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.manager.r_2;

import app.log.Logger2;
import app.main.AdapterType;
import net.melmeza.melmeza.activity.MainActivity;
import net.melmeza.melmeza.bluetooth.DeviceSelectDialogBase;

public final class DialogClickListener implements android.content.DialogInterface.OnClickListener {

    public final int mode;
    public final String message;
    public final Fragment owner;
    public final Object payload;

    public DialogClickListener(String log, PermissionRequestFragment fragment, Bundle args) {
        this.mode = 0;
        this.message = log;
        this.owner = fragment;
        this.payload = args;
    }

    @Override
    public final void onClick(android.content.DialogInterface dialog, int which) {
        // Only the second constructor sets a mode other than 0, and every non-zero mode takes the
        // device path.
        switch (this.mode) {
            case 0:
                Logger2.info(message);
                ((PermissionRequestFragment)this.owner).launchSystemRequest((Bundle) this.payload);
                return;
            default:
                DeviceSelectDialogBase fragment = (DeviceSelectDialogBase) owner;
                MainActivity activity = (MainActivity) fragment.requireActivity();
                // actionWhenAbsent is stored as the "melmezaIgnoreTimeout" extra on the activity's
                // intent before the rest runs.
                activity.getIntent().putExtra("melmezaIgnoreTimeout", message);
                new r_2(activity, 5).c(fragment.devices, (AdapterType) payload);
                fragment.dismiss();
        }
    }

    public DialogClickListener(DeviceSelectDialogBase fragment, String actionWhenAbsent,
            AdapterType adapter) {
        this.mode = 1;
        this.owner = fragment;
        this.message = actionWhenAbsent;
        this.payload = adapter;
    }

}
