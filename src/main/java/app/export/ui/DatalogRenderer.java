/*
 * Keeps a window of sampled slots in step with the playback position. update rebuilds the window
 * from the zoom level and resamples every slot. onUpdate turns a position change into a whole-slot
 * slide plus a sub-slot offset, so only slots that entered the window are resampled. draw samples
 * under the series lock and hands each series a RenderStep that moves kept slots before copying
 * new ones. It then refreshes the two overlay buffers and posts the span label. onUpdate uses the
 * sampleStep, windowSize and halfWindow that update last set.
 */
package app.export.ui;

import java.util.ArrayList;
import java.util.Iterator;

import app.callbacks.ListenerAdapter;
import app.datalog.BackwardCursor;
import app.datalog.DatalogGauge;
import app.datalog.ThresholdCursor;
import app.connection.DispatchTask;
import app.ui.holder.ViewHolderAdapter;
import app.util.MathUtil;
import net.melmeza.melmeza.activity.DatalogActivity;
import net.melmeza.melmeza.activity.DatalogPlaybackControls;
import net.melmeza.melmeza.activity.SampleBuffer;
import net.melmeza.melmeza.activity.SampleBufferPrimary;
import net.melmeza.melmeza.activity.SampleBufferSecondary;

/**
 * Renderer behind the chart overlays of the datalog playback screen.
 * <p>
 * Samples the registered {@link Series} objects into a window of up to 201 slots around the
 * playback position, runs a {@link RenderTask} on each, updates the overlay positions and
 * posts the time span covered by the window.
 */
public final class DatalogRenderer implements DataListener {

    /**
     * Worker thread that receives zoom and redraw requests.
     */
    public final DatalogWorker worker;

    /**
     * Playback controls whose activity shows the overlays and the time-span label.
     */
    public final DatalogPlaybackControls activity;

    /**
     * All currently registered series.
     */
    public final ArrayList series = new ArrayList();

    /**
     * Reusable iterator over the slots kept during a slide.
     */
    public final IndexIterator cursorIterator = new IndexIterator();


    /**
     * Reusable render state.
     */
    public final Window2 window = new Window2();

    /**
     * Distance in sample indices between consecutive window slots.
     */
    public double sampleStep;

    /**
     * Requested number of samples across the window. update adds each delta and clamps the sum to
     * 9..max(point count, 9), so fractional deltas accumulate.
     */
    public float zoom = 9f;

    /**
     * Number of slots in one window.
     */
    public int windowSize;

    /**
     * Slot of the current playback position.
     */
    public int halfWindow;

    /**
     * Width of one slot as a fraction of the window.
     */
    public float spacing;

    /**
     * Window fraction covered by one sample index, 1 / ((overflow + 1) * (odd zoom count - 1)). It
     * is volatile, so a value written in update is visible to any thread that later runs draw.
     */
    public volatile float invScale;

    /**
     * Whole-step index of the last drawn position. onUpdate subtracts it from the new index to get
     * how many slots the window slides.
     */
    public int lastIndex;

    /**
     * Called when the playback position changes.
     */
    @Override
    public final void onUpdate(PlaybackSync data) {
        // The position is truncated before scaling, so only the window-step part carries a
        // fraction. For example, position 205.7 with sampleStep 2.5 gives scaled 82.0, index 82
        // and offset 0.
        double scaled = (int) data.position / sampleStep;
        int index = (int) scaled;
        int delta = index - this.lastIndex;
        this.lastIndex = index;
        double f = scaled - index;
        float offset = (float) f;
        Window2 window = this.window;
        window.offset = offset;
        window.fraction = (float) (f * this.spacing);
        byte[] buffer = (byte[]) data.data.data;
        // The slide delta is passed as draw's slot offset, so a delta of 0 redraws without
        // resampling.
        this.draw(data, offset, delta, buffer.length);
    }

    public final void update(PlaybackSync data, float delta) {
        byte[] buffer = (byte[]) data.data.data;
        // At least 9 points, so the clamp range stays valid on short logs.
        int pointCount = Math.max(buffer.length, 9);
        int zoomSampleCount = (int) (this.zoom = MathUtil.clamp(this.zoom + delta, 9.0F, pointCount));
        // An odd sample count keeps one slot exactly at the centre with equal halves on each side.
        if ((zoomSampleCount & 1) == 0) {
            --zoomSampleCount;
        }

        // Slots are capped at 199 visible plus two margins, which fits the 201-entry series
        // arrays. For zoom 9 the code sets windowSize 11, spacing 1/8 and halfWindow 4.
        int visible = Math.min(zoomSampleCount, 199);
        this.windowSize = visible + 2;
        this.spacing = 1.0F / (visible - 1);
        this.halfWindow = visible / 2;
        // overflow is only above 0 once the zoom asks for more than 199 samples. It grows to 1
        // when the zoom reaches the point count, and pointCount - 199 is at least 1 here.
        float overflow = zoomSampleCount <= 199 ? 0.0F : (float) (zoomSampleCount - 199) / (pointCount - 199);
        zoomSampleCount--;
        this.invScale = 1.0F / ((overflow + 1.0F) * zoomSampleCount);
        // Below 200 samples this is always 1 sample per slot. For example, 399 of 1000 points
        // gives overflow 200/801, about 0.25, so sampleStep is about 1.25 * 398 / 198, about 2.51.
        double sampleStep = (double) this.spacing / this.invScale;
        this.sampleStep = sampleStep;
        // Resyncs lastIndex to the new step size so the next onUpdate does not take the rescale
        // for a slide.
        this.lastIndex = (int) ((int) data.position / sampleStep);

        Window2 window = this.window;
        window.first = this.halfWindow;
        int windowSizePlusTwo = window.count = this.windowSize;
        window.step = this.spacing;
        window.scale = sampleStep;
        window.fraction = 0.0F;
        // An offset equal to windowSize puts draw in full-resample mode over slots
        // 0..windowSize-1.
        this.draw(data, 0.0F, windowSizePlusTwo, buffer.length);
    }

    /**
     * The list is changed only under its lock because draw iterates it on the worker thread. Only
     * an add can request a redraw: addZoom(0) makes the worker run update, rebuilding and
     * resampling the window, and requestRedraw re-seeks to the current position.
     */
    public final void register(Series series, boolean add, boolean requestRedraw) {
        if (add) {
            synchronized (this.series) {
                this.series.add(series);
            }

            if (requestRedraw) {
                this.worker.addZoom(0.0F);
                this.worker.requestRedraw();
            }
        } else {
            synchronized (this.series) {
                this.series.remove(series);
            }
        }

    }

    /**
     * slotOffset is the sub-slot fraction, offset the signed slot slide, and count the number of
     * records. Slot s samples position (s - halfWindow) * sampleStep + position - slotOffset *
     * sampleStep.
     */
    public final void draw(PlaybackSync data, float slotOffset, int offset, int count) {
        int position = (int) data.position;
        double base = position - slotOffset * this.sampleStep;
        DatalogGauge gauge = data.data;
        ThresholdCursor cursor = data.cursorA;
        int absOffset = Math.abs(offset);
        int from;
        // A forward slide resamples the last offset slots and a backward slide resamples the first
        // |offset| slots. With windowSize 11, offset 3 resamples 8..10 and offset -2 resamples
        // 0..1.
        if (offset > 0) {
            from = Math.max(this.windowSize - offset, 0);
        } else {
            from = 0;
        }
        int upper = Math.min(this.windowSize, absOffset) + from;

        // 0: nothing moved, 1: whole range resampled, 2: kept slots shifted
        int mode;
        if (absOffset == 0) {
            mode = 0;
        } else {
            mode = 1;
        }
        if (mode > 0) {
            int windowSize = this.windowSize;
            // Only a slide smaller than the window keeps slots. For offset 3 the iterator moves
            // slots 3..10 into 0..7. For offset -2 it walks from the top, moving 8..0 into 10..2,
            // so no source is overwritten before it is read.
            if (absOffset < windowSize) {
                IndexIterator iterator = this.cursorIterator;
                iterator.limit = windowSize - absOffset;
                iterator.center = offset > 0 ? 0 : windowSize - 1;
                iterator.offset = offset;
                mode = 2;
            }
        }

        RenderTask task;
        switch (mode) {
            case 1:
                task = new RenderStep(this, from, upper, 0);
                break;
            case 2:
                task = new RenderStep(this, from, upper, 1);
                break;
            default:
                task = new ListenerAdapter(this, 5);
        }

        // The same lock as register, so no series is added or removed between sampling and
        // rendering.
        synchronized (this.series) {
            for (int slot = from; slot < upper; slot++) {
                double samplePosition = (slot - this.halfWindow) * this.sampleStep + base;
                int sampleIndex = (int) samplePosition;
                // Slots outside the log are set to null in every series, so renders see gaps at
                // both ends.
                if (sampleIndex < count && sampleIndex > -1) {
                    BackwardCursor writer = gauge.writer;
                    // Cursor A is repositioned once per slot, and every series then samples the
                    // same record.
                    writer.previous = null;
                    cursor.reset(writer.session3);
                    writer.search(sampleIndex, cursor);

                    for (Object aSeries : this.series) {
                        Series current = (Series) aSeries;
                        current.values[slot] = current.sample(cursor, samplePosition);
                    }
                } else {
                    Iterator iterator = this.series.iterator();
                    while (iterator.hasNext()) {
                        ((Series) iterator.next()).values[slot] = null;
                    }
                }
            }

            // Rendering follows sampling of all slots because a RenderStep copies
            // values[from..upper) into each series.
            for (Object next : this.series) {
                ((Series) next).accept(task);
            }
        }

        float invScale = this.invScale;
        ViewHolderAdapter overlay = this.activity.activity.overlayView;
        if (overlay != null) {
            ViewHolderAdapter holder = (ViewHolderAdapter) overlay.secondary;
            if (holder != null) {
                SampleBuffer primary = (SampleBufferPrimary) holder.secondary;
                if (primary != null) {
                    DatalogActivity primaryActivity = (DatalogActivity) ((ViewHolderAdapter) primary.config.tertiary).tertiary;
                    // The buffer's write index, measured from the playback position and converted
                    // to a window fraction by invScale, sets where its layer is drawn.
                    primaryActivity.layoutChangeListener.setLayerValues(primary.samples, (primary.writeIndex - position) * invScale);
                }

                SampleBuffer secondary = (SampleBufferSecondary) ((ViewHolderAdapter) overlay.secondary).primary;
                if (secondary != null) {
                    DatalogActivity secondaryActivity = (DatalogActivity) ((ViewHolderAdapter) secondary.config.tertiary).tertiary;
                    secondaryActivity.layoutChangeListener.setLayerValues(secondary.samples, (secondary.writeIndex - position) * invScale);
                }
            }
        }

        if (count > 0) {
            int windowLastIdx = this.windowSize - 1;
            // The span runs from slot 1 to the last slot. Both indices are clamped to 0..count-1
            // before reading the records.
            int firstIndex = (int) ((1 - this.halfWindow) * this.sampleStep) + position;
            int maxIndex = count - 1;
            long firstTime = gauge.readRecord(MathUtil.clampInt(firstIndex, 0, maxIndex));
            long lastTime = gauge.readRecord(MathUtil.clampInt(position + (int) ((windowLastIdx - this.halfWindow) * this.sampleStep), 0, maxIndex));
            // A non-positive value at either end shows the bare "~" label instead of a span.
            if (firstTime > 0L && lastTime > 0L) {
                long span = Math.abs(firstTime - lastTime);
                // The span is treated as milliseconds, and the largest unit with a non-zero whole
                // amount wins. For example, 95000 gives 0 h, then 1 min, so the label is "~1min".
                for (int unit = 0; unit < 4; unit++) {
                    long amount = span / (unit == 0 ? 3600000 : unit == 1 ? 60000 : unit == 2 ? 1000 : 1);
                    if (amount > 0L) {
                        DatalogPlaybackControls controls = this.activity;
                        String label = new StringBuilder("~").append(amount)
                                .append(unit == 0 ? "h" : unit == 1 ? "min" : unit == 2 ? "s" : "ms").toString();
                        // Views must be touched on the UI thread, so the label goes through
                        // runOnUiThread.
                        controls.activity.runOnUiThread(new DispatchTask(3, controls, label));
                        return;
                    }
                }
                // A span of 0 ms matches no unit and leaves the label unchanged.
                return;
            }

            DatalogPlaybackControls controls = this.activity;
            controls.activity.runOnUiThread(new DispatchTask(3, controls, "~"));
        }
    }

    /**
     * The renderer does not start the worker; it only sends requests to it.
     */
    public DatalogRenderer(DatalogWorker worker, DatalogPlaybackControls activity) {
        this.worker = worker;
        this.activity = activity;
    }
}
