/*
 * Wires a StripHost with the given number of points into the GaugeRenderer base; the drawing is
 * done by the host and its series.
 */
package app.gauge.render;

import android.content.Context;

import net.melmeza.melmeza.gauge.GaugeRenderer;

/**
 * The chart of a playback gauge: a {@link StripHost} that shows the window of the log around the
 * playback position.
 */
public final class StripRenderer extends GaugeRenderer {

    public StripRenderer(Context context, int points) {
        super(new StripHost(context, points));
    }
}
