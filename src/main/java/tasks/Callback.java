package tasks;

import androidx.fragment.app.DialogFragment;

import net.melmeza.melmeza.gps.FlagAction;

/**
 * One Runnable serves several posted actions; kind picks the action and target is cast to what it
 * needs. Kind 5 closes the device dialog after a row was chosen, 7 runs a GPS flag action.
 */
public final class Callback implements Runnable {
    public final Object target;
    public final int kind;

    public Callback(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 5:
                ((DialogFragment) this.target).dismiss();
                return;
            case 7:
                ((FlagAction) this.target).execute();
                return;
            default:
                throw new IllegalStateException("unknown action " + this.kind);
        }
    }
}
