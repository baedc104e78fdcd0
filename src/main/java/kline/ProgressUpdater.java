package kline;

import android.os.Build;
import android.widget.ProgressBar;

import app.service.ApiHelper;

import net.melmeza.melmeza.parameters.FloatConsumer;

/**
 * Scales each received value by maxValue, truncates it to an int, and shows it on a ProgressBar,
 * animated through ApiHelper from SDK 24 and set directly below that.
 */
public final class ProgressUpdater implements FloatConsumer {

    public final ProgressBar progressBar;

    public final float maxValue;

    public ProgressUpdater(final ProgressBar progressBar, final float maxValue) {
        this.progressBar = progressBar;
        this.maxValue = maxValue;
    }

    @Override
    public final void accept(final float n) {
        if (Build.VERSION.SDK_INT >= 24) {
            // Example: 0.5 with maxValue 8000 gives progress 4000.
            ApiHelper.setProgressAnimated(this.progressBar, (int) (n * this.maxValue));
            return;
        }
        this.progressBar.setProgress((int) (n * this.maxValue));
    }
}
