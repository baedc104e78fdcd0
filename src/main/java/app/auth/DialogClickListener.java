/*
 * Handles DeviceErrorDialog buttons. Type 0 only clears the flow's "started" flag; any other type
 * resumes the saved step one second later through AuthStepTask.
 */
package app.auth;

import android.content.DialogInterface;

import app.ui.util.AppUtils;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int type;
    public final DeviceErrorDialog dialog;

    public DialogClickListener(DeviceErrorDialog dialog, int type) {
        this.type = type;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (type) {
            case 0:
                ((AuthFlowFragment) dialog.requireParentFragment()).clearStarted();
                return;
            default: {
                AuthFlowFragment flow = (AuthFlowFragment) dialog.requireParentFragment();
                // AuthStepTask treats any non-zero kind, here 1, as a plain call to resumeTask.
                AppUtils.mainHandler.postDelayed(
                    new AuthStepTask(flow, 1),
                    1000L
                );
            }
        }
    }
}
