/*
 * Carries a dialog's argument Bundle. When run on any thread, it moves to the main thread and
 * looks up the activity there, at that moment, not when the task was made.
 */
package app.tasks;

import android.os.Bundle;

import app.ui.util.AppUtils;

import com.bumptech.glide.c_2;

import net.melmeza.melmeza.activity.MainActivity;
import net.melmeza.melmeza.obd.obd1.ProtocolDefinitionsDialog;

/**
 * Shows the unavailable-parameters dialog with its arguments on the main screen, from any thread
 * (the connection reports them while it loads). Nothing is shown while the main screen is gone.
 */
public final class BundleTask implements Runnable {
    public final Bundle args;

    public BundleTask(Bundle args) {
        this.args = args;
    }

    @Override
    public void run() {
        AppUtils.runOnMainThread(() -> {
            MainActivity activity = MainActivity.getInstance();
            // The check runs on the main thread just before use, so an activity that began
            // finishing between posting and running is skipped.
            if (activity != null && !activity.isFinishing()) {
                c_2.o(activity, ProtocolDefinitionsDialog.class, this.args, null, false);
            }
        });
    }
}
