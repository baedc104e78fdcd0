/*
 * Only wires a ring Gauge with the given number of points, built from the context, into the
 * GaugeRenderer base.
 */
package app.gauge.render;

import android.content.Context;

import app.gauge.ring.Gauge;
import net.melmeza.melmeza.gauge.GaugeRenderer;

/**
 * The chart of a live datalog gauge: a strip whose newest values slide in smoothly (a ring
 * {@link Gauge}).
 */
public final class BarRenderer extends GaugeRenderer {

    public BarRenderer(Context context, int points) {
        super(new Gauge(context, points));
    }
}
