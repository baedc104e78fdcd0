/*
 * A Runnable chosen by kind. Only kind 2 is defined; any other kind throws IllegalStateException
 * when run. Kind 2 uses the live main activity's fragment manager, so it belongs on the main
 * thread and does nothing when there is no main activity.
 */
package app.util;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import net.melmeza.melmeza.activity.MainActivity;

/**
 * Posted to the main thread when a wait ends. Kind 2: the protocol handshake finished or stopped,
 * so the "ECU does not answer" dialog (tag "ecuTimeoutDialog") closes if it is showing.
 */
public final class ResetAction implements Runnable {
    public final int kind;

    public ResetAction(int kind) {
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (this.kind) {
            case 2: {
                MainActivity activity = MainActivity.getInstance();
                if (activity == null) {
                    return;
                }
                Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag("ecuTimeoutDialog");
                // dismissAllowingStateLoss still closes the dialog after the activity has saved
                // its state, where a plain dismiss would throw; the instanceof test also skips a
                // missing fragment.
                if (dialog instanceof DialogFragment) {
                    ((DialogFragment) dialog).dismissAllowingStateLoss();
                }
                return;
            }
            default:
                throw new IllegalStateException("unknown reset " + this.kind);
        }
    }
}
