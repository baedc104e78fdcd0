/*
 * Only forwards the context and n to NotificationStyle; pushing samples and drawing are inherited,
 * so it differs from LineGraph by type alone.
 */
package graph;

import android.content.Context;

import app.notification.NotificationStyle;

/**
 * A scrolling line of the last n samples (the speed-calibration channels): setProgress pushes a
 * sample, setValues draws the line with the given matrix.
 */
public final class SampleGraph extends NotificationStyle {
    public SampleGraph(Context context, int n) {
        super(context, n);
    }
}
