/*
 * Runs a flow step from the main handler. Kind 0 is the start check posted by onStart. Any other
 * kind just resumes the saved step, as the delayed retry from DialogClickListener does.
 */
package app.auth;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.work.tasks.BluetoothSession;

public final class AuthStepTask implements Runnable {

    public final int kind;
    public final AuthFlowFragment fragment;

    public AuthStepTask(AuthFlowFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        switch (kind) {
            // The first start marks the flow started and runs the saved step. Later starts act
            // only when "eshop_visited" is set while at step 6.
            case 0: {
                AuthFlowFragment flow = fragment;
                BluetoothSession session = flow.getFlowState();
                Bundle extras = (Bundle) session.bundle;
                if (!extras.getBoolean("started")) {
                    extras.putBoolean("started", true);
                    flow.resumeTask();
                    return;
                }
                if (!extras.getBoolean("eshop_visited") || extras.getInt("auth_task_id", 0) != 6) {
                    return;
                }
                // isExpired true sends the flow to step 2, the sign-in prompt.
                if (session.getAuthInfo().isExpired()) {
                    flow.advanceTask(2);
                    return;
                }
                // Otherwise the stale account dialog is removed, so step 6 starts without it.
                FragmentManager childFragmentManager = flow.getChildFragmentManager();
                Fragment authDialog = childFragmentManager.findFragmentByTag("dialogAuthAccount");
                if (authDialog != null) {
                    androidx.fragment.app.FragmentTransaction fragmentTransaction = childFragmentManager.beginTransaction();
                    fragmentTransaction.remove(authDialog);
                    fragmentTransaction.commitAllowingStateLoss();
                }
                flow.resumeTask();
                return;
            }
            default:
                fragment.resumeTask();
        }
    }
}
