/*
 * Turns the statistics reported by StatsMonitor into text on four views. update derives a rate in
 * Hz and a period in ms from the average interval and posts a RateUpdater. resetDisplay posts a
 * DelayedRunnable with code 8. Both run on the main thread.
 */
package app.preferences.dialog;

import app.notification.DelayedRunnable;
import app.ui.util.AppUtils;

import android.widget.TextView;

import net.melmeza.melmeza.system.StatsMonitor;

//update screen views
public final class RateDisplay extends StatsMonitor {
    public final TextView frequencyView, timeView, validView, invalidView;

    public RateDisplay(TextView frequencyView, TextView timeView, TextView validView, TextView invalidView) {
        this.frequencyView = frequencyView;
        this.timeView = timeView;
        this.validView = validView;
        this.invalidView = invalidView;
        // The views are reset before connect, so they are cleared before the first update can
        // arrive.
        resetDisplay();
        connect();
    }

    @Override
    public final void resetDisplay() {
        AppUtils.runOnMainThread(new DelayedRunnable(this, 8));
    }

    @Override
    public final void update(int validCount, int average, int errorCount) {
        // Uses integer division. An average of 40 gives 1000/40 = 25 and a time of 1000/25 = 40.0;
        // an average of 300 gives 3 and 333.33. An average of 0 gives -1 for both, which is shown
        // as "-". An average above 1000 gives a frequency of 0 and an infinite time.
        int frequency = average == 0 ? -1 : 1000 / average;
        float time = frequency == -1 ? -1.0F : 1000.0F / frequency;
        AppUtils.runOnMainThread(new RateUpdater(this, frequency, time, average, errorCount));
    }
}
