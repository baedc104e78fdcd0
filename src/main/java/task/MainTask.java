/*
 * Posted work for the main screen. It looks up the current MainActivity when it runs, not when it
 * is posted, and does nothing once no activity is there.
 */
package task;

import kline.ParameterDialog;

import net.melmeza.melmeza.activity.MainActivity;

/**
 * Work posted to the main thread for the main screen. Kind 3: the engine has started on a K-line
 * ECU whose engine-speed method is still unconfirmed, so the method dialog opens (unless it is already showing).
 */
public final class MainTask implements Runnable {
    public final int kind;

    public MainTask(int kind) {
        this.kind = kind;
    }

    @Override
    public void run() {
        MainActivity activity = MainActivity.getInstance();
        // The activity may be gone by the time the post runs, so a missing instance ends the task
        // quietly.
        if (activity == null) {
            return;
        }
        switch (this.kind) {
            case 3:
                com.bumptech.glide.c_2.n(activity, ParameterDialog.class, null);
                return;
            default:
                // Every kind other than 3 throws on the main thread.
                throw new IllegalStateException("unknown task " + this.kind);
        }
    }
}
