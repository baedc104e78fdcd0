package app.export.ui;

import java.lang.reflect.Array;
import java.util.Iterator;

import app.datalog.ThresholdCursor;

/**
 * Rendering stage for a single chart series.
 * <p>
 * Holds the per-slot {@link #values} array (size 201) and uses {@link #accept(RenderTask)},
 * which invokes {@link RenderTask#apply4(Series)} to run the chosen render step.
 */
public abstract class Series {

    /** Per-slot values; index 0..200. Reused across renders. */
    public final Object[] values;

    public Series(Class type) {
        // The array is built with the runtime element type, so a subclass can cast values to its
        // own array type (GpsSeries casts it to TrackPoint[]). 201 is the largest windowSize the
        // renderer produces: 199 visible slots plus 2.
        values = (Object[]) Array.newInstance(type, 201);
    }

    /** Invoke the given draw step on this rendering stage. */
    public void accept(RenderTask task) {
        // The task chooses its branch, and this series supplies the buffers it works on.
        task.apply4(this);
    }

    /**
     * Sample the data at the record the given cursor is positioned on.
     *
     * @param cursor   the positioned cursor over the current datalog record
     * @param position the fractional sample position of the slot
     * @return the sampled value (null if not available)
     */
    public abstract Object sample(ThresholdCursor cursor, double position);

    /** Render the current values using the given window state. */
    public abstract void render(Window2 window);

    /** Take over the slots {@code from..to-1} of {@code source}. */
    public abstract void copyValues(Object[] source, int from, int to);

    /**
     * Shift the kept slots according to the index pairs of the given iterator.
     *
     * @param iterator the renderer's index iterator
     */
    public abstract void fillFrom(Iterator iterator);

}
