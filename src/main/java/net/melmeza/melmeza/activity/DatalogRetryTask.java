/*
 * Runnable that restarts datalogging in one of three ways chosen by mode. Mode 0 only posts a mode
 * 1 copy through the main-thread helper. Mode 1 starts the datalog with its boolean argument
 * false, and any other mode starts it with true.
 */
package net.melmeza.melmeza.activity;

import app.ui.util.AppUtils;

public final class DatalogRetryTask implements Runnable {
    public final int mode;
    public final DatalogActivity activity;

    public DatalogRetryTask(DatalogActivity datalogActivity, int mode) {
        this.mode = mode;
        this.activity = datalogActivity;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                int orientation = DatalogActivity.INITIAL_MODE;
                AppUtils.runOnMainThread(new DatalogRetryTask(activity, 1));
                return;
            case 1:
                int orientation2 = DatalogActivity.INITIAL_MODE;
                activity.startDatalog(null, false);
                return;
            default:
                activity.startDatalog(null, true);
        }
    }
}
