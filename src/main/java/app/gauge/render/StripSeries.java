/*
 * Stores one sampled value per window slot in kept. copyValues fills new slots, and fillFrom moves
 * existing ones when the window shifts. render turns the slots into the host strip's y values.
 * slots remembers the last window size, so the x ramp is rebuilt only when that size changes.
 */
package app.gauge.render;

import app.datalog.ThresholdCursor;
import app.export.ui.IndexPair;
import app.export.ui.Series;
import app.export.ui.Window2;

import java.util.Iterator;

/**
 * The series of a playback chart: one scaled value per window slot (null where the log has none),
 * drawn as the y values of the host strip, slot i at x = i / (slots - 1).
 */
public final class StripSeries extends Series {
    public final StripHost host;
    /** The slots drawn, kept between renders (the renderer shifts them when the window moves). */
    public final Float[] kept = new Float[201];
    /**
     * Starts at 0, so the first render with two or more slots always builds the ramp.
     */
    private int slots;

    public StripSeries(StripHost host) {
        super(Float.class);
        this.host = host;
    }

    @Override
    public Object sample(ThresholdCursor cursor, double position) {
        // position is not used; the value depends only on the record under the cursor.
        return this.host.callback == null ? null : this.host.callback.sample(cursor);
    }

    @Override
    public void copyValues(Object[] source, int from, int to) {
        for (int i = from; i < to; i++) {
            this.kept[i] = (Float) source[i];
        }
    }

    @Override
    public void fillFrom(Iterator iterator) {
        while (iterator.hasNext()) {
            IndexPair pair = (IndexPair) iterator.next();
            // Pairs are applied in iterator order, so a slot written early can be read later as a
            // source; the order the window supplies them in matters.
            this.kept[pair.targetIndex] = this.kept[pair.sourceIndex];
        }
    }

    @Override
    public void render(Window2 window) {
        StripHost host = this.host;
        // The ramp step 1/(count-1) needs at least two slots.
        if (!host.activityShown || window.count < 2) {
            return;
        }
        if (this.slots != window.count) {
            this.slots = window.count;
            // For example, 5 slots give a step of 0.25, placing the slots at x = 0, 0.25, 0.5,
            // 0.75 and 1.
            host.fillRamp(1f / (window.count - 1), 0);
        }
        // Sized to the host's point count, which can exceed the window; the extra points repeat
        // the last value.
        float[] y = new float[host.count2];
        float last = 0;
        // A null repeats the last value seen, and leading nulls give 0: kept values 0.2, null, 0.5
        // draw as 0.2, 0.2, 0.5.
        for (int i = 0; i < y.length; i++) {
            Float value = i < window.count ? this.kept[i] : null;
            if (value != null) {
                last = value;
            }
            y[i] = last;
        }
        host.fillY(y);
    }
}
