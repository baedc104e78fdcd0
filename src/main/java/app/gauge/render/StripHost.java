/*
 * A Strip that owns one StripSeries, created in the constructor with this host.
 */
package app.gauge.render;

import android.content.Context;

import app.gauge.ThresholdCallback;
import app.gauge.ring.Strip;

/**
 * The strip of a playback chart: its series is sampled by the datalog renderer through callback,
 * and drawn while the screen is shown (activityShown).
 */
public final class StripHost extends Strip {
    public final StripSeries series;
    /**
     * Volatile so that a new callback is seen by the thread that samples; while it is null, every
     * sample is null.
     */
    public volatile ThresholdCallback callback;
    /**
     * While this is false, the series skips drawing entirely.
     */
    public volatile boolean activityShown;

    public StripHost(Context context, int n) {
        super(context, n);
        this.series = new StripSeries(this);
    }
}
