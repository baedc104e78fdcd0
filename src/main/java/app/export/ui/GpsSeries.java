/*
 * Turns the sampled window into GPS track polylines and a marker position for a map. Each slot's
 * sample becomes a TrackPoint stamped with its slot index, and slides reuse those points in
 * sampleBuffer. render removes repeated fixes and learns a typical gap between fixes, using it to
 * split the track into segments. It eases both ends of the line with the sub-slot offset, picks
 * the marker point at the centre slot, and posts the segment lists and marker to the main thread.
 * Map camera moves and marker updates also arrive through onPositionChanged.
 */
package app.export.ui;

import android.os.Handler;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.datalog.DatalogGauge;
import app.datalog.GeoPoint;
import app.datalog.Sample;
import app.datalog.ThresholdCursor;
import app.datalog.TrackPoint;
import app.log.DispatchTask;
import app.notification.DelayedRunnable;
import sampling.SampleContext;
import app.ui.util.AppUtils;
import app.util.MathUtil;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import net.melmeza.melmeza.activity.CameraIdleListener;
import net.melmeza.melmeza.gps.MapController;
import net.melmeza.melmeza.gps.PositionListener;

/**
 * {@link Series} of GPS {@link TrackPoint}s drawn through a {@link MapController}.
 * <p>
 * Splits the track into segments wherever the time between fixes is too large, and
 * interpolates the position for the current playback position.
 * <p>
 * As a {@link PositionListener} it moves the map to a reported position and updates the marker.
 */
public final class GpsSeries extends Series implements PositionListener {

    /**
     * {@link Handler} for posting render results to the main thread.
     */
    public final Handler handler = AppUtils.mainHandler;

    /**
     * Sampled points per slot.
     */
    public final TrackPoint[] sampleBuffer = new TrackPoint[201];

    /**
     * Distinct points of the window in slot order.
     */
    public final TrackPoint[] filtered = new TrackPoint[201];

    /**
     * Time gaps between consecutive filtered points.
     */
    public final long[] gaps = new long[201];

    /**
     * Map view providing the map and camera primitives.
     */
    public final MapController gpsSource;

    public final DatalogGauge projection;

    /**
     * Playback that owns this series.
     */
    public final PlaybackSync context;

    /**
     * Whether the whole track is handed to the camera controller on each render.
     */
    public boolean fullRender;

    /**
     * Series(TrackPoint.class) makes values a TrackPoint array, which copyValues casts back.
     */
    public GpsSeries(MapController source, DatalogGauge geo, PlaybackSync ctx, boolean fullRender) {
        super(TrackPoint.class);
        this.gpsSource = source;
        this.projection = geo;
        this.context = ctx;
        this.fullRender = fullRender;
        // In full-render mode, map input is switched off and no listener is kept. Otherwise a
        // CameraIdleListener handles map input.
        if (fullRender) {
            var chipStyle = source.map.getUiSettings();
            chipStyle.setAllGesturesEnabled(false);
            chipStyle.setZoomControlsEnabled(false);
            source.map.setOnCameraIdleListener(null);
            source.owner = null;
        } else {
            var chipStyle2 = source.map.getUiSettings();
            chipStyle2.setAllGesturesEnabled(true);
            chipStyle2.setZoomControlsEnabled(true);
            var inputDispatcher = new CameraIdleListener(source);
            source.owner = inputDispatcher;
            source.map.setOnCameraIdleListener(inputDispatcher);
        }
    }

    @Override
    public final Object sample(ThresholdCursor cursor, double position) {
        // Only the first sample at the cursor is used. A slot whose mark is not a GeoPoint holds
        // null, meaning no fix.
        Sample sample = ((Sample[]) cursor.samples)[0];
        Object value = sample.mark;
        if (value instanceof GeoPoint) {
            return new TrackPoint((GeoPoint) value, position, sample.duration());
        } else {
            return null;
        }
    }

    /**
     * missCount is overwritten with the slot number. render uses it as each filtered point's slot
     * when easing the head of the track.
     */
    @Override
    public final void copyValues(Object[] source, int from, int to) {
        TrackPoint[] points = (TrackPoint[]) source;

        for (; from < to; ++from) {
            TrackPoint point = points[from];
            this.sampleBuffer[from] = point;
            if (point != null) {
                point.missCount = from;
            }
        }

    }

    /**
     * moveCamera jumps without animation, and the marker follows the same coordinate. The float
     * value is not used.
     */
    @Override
    public final void onPositionChanged(SampleContext source, float value, double latitude, double longitude) {
        LatLng latLng = new LatLng(latitude, longitude);
        MapController controller = this.gpsSource;
        CameraUpdate session = CameraUpdateFactory.newLatLng(latLng);
        controller.map.moveCamera(session);
        controller.updateMarker(latLng);
    }

    @Override
    public final void fillFrom(Iterator iterator) {
        while (iterator.hasNext()) {
            IndexPair pair = (IndexPair) iterator.next();
            TrackPoint[] buffer = this.sampleBuffer;
            // Points are moved, not resampled, so their slot stamp must be updated to the new
            // slot.
            TrackPoint point = buffer[pair.sourceIndex];
            int n = pair.targetIndex;
            buffer[n] = point;
            if (point != null) {
                point.missCount = n;
            }
        }

    }

    /**
     * Runs on the thread that calls RenderStep, which for draw is the worker. Results reach the
     * map only through the handler posts at the end.
     */
    @Override
    public final void render(Window2 dataPool) {
        TrackPoint[] buffer = this.sampleBuffer;
        TrackPoint[] filtered = this.filtered;
        int count = 0;
        TrackPoint previous = null;

        for (int slot = 0; slot < dataPool.count; slot++) {
            TrackPoint point = buffer[slot];
            // Only neighbouring repeats collapse: slots A A B B A give A B A.
            if (point != null && (previous == null || !point.sameIndex(previous))) {
                filtered[count++] = buffer[slot];
                previous = point;
            }
        }

        long maxGap;
        ArrayList list;
        // Gaps between filtered points are in fix time. A backwards step counts as 0 here, but it
        // is still checked by sign when segments are built.
        if (count > 1) {
            int gapCount = count - 1;
            long total = 0L;
            long minGap = Long.MAX_VALUE;
            long[] gaps = this.gaps;

            for (int i = 0; i < gapCount; i++) {
                long gap = Math.max(filtered[i + 1].point.time - filtered[i].point.time, 0L);
                gaps[i] = gap;
                if (minGap > gap) {
                    minGap = gap;
                }
                total += gap;
            }

            // Integer division; gapCount is at least 1 here.
            long meanGap = total / gapCount;
            long meanError = Long.MAX_VALUE;

            // replace outlying gaps until the mean settles
            for (int iter = 0; iter < 10 && meanError > meanGap * 0.5; iter++) {
                long sum = 0L;
                for (int i = 0; i < gapCount; i++) {
                    if (gaps[i] > meanGap) {
                        int before = i - 1;
                        // Replacement copies the gap two back from the next point; for indices 0
                        // and 1 it uses the mean.
                        gaps[i] = before > 0 ? gaps[before] : meanGap;
                    }
                    sum += gaps[i];
                }

                meanGap = sum / gapCount;
                long error = 0L;
                for (int i = 0; i < gapCount; i++) {
                    error += Math.abs(gaps[i] - meanGap);
                }

                meanError = error / gapCount;
            }

            // A gap is a break only when it exceeds twice the settled mean and 10 s. In the
            // example above, maxGap is 10000, so a real 10000 ms gap stays in one segment.
            maxGap = Math.max(meanGap * 2L, 10000L);

            // a new segment starts after every gap that is negative or too long
            int segment = 0;
            for (int i = 0; i < gapCount; i++) {
                TrackPoint later = filtered[i + 1];
                TrackPoint earlier = filtered[i];
                long dt = later.point.time - earlier.point.time;
                int nextSegment;
                // A fix earlier than its predecessor or further than maxGap away starts a new
                // segment; hitCount stores the segment number.
                if (dt >= 0L && dt <= maxGap) {
                    nextSegment = segment;
                } else {
                    nextSegment = segment + 1;
                }
                earlier.hitCount = segment;
                later.hitCount = nextSegment;
                segment = nextSegment;
            }

            // One list per segment, filled in filtered order, so a polyline never spans a break.
            int segments = segment + 1;
            list = new ArrayList(segments);
            for (int i = 0; i < segments; i++) {
                list.add(new ArrayList(20));
            }
        } else {
            // With at most one point, the single empty list is still posted when count is 1.
            if (count == 1) {
                filtered[0].hitCount = 0;
            }

            list = new ArrayList();
            list.add(new ArrayList());
            maxGap = 0L;
        }

        LatLng target;
        // Interpolation at the centre is tried only when fixes are at most 15 s apart. A single
        // point skips it, as do wide gaps, which instead read cursor B at the seek position.
        if (maxGap <= 15000L && count != 1) {
            int first = dataPool.first;
            TrackPoint current = buffer[first];
            if (current != null) {
                int i = first + 1;
                TrackPoint next = null;
                for (; i < dataPool.count; i++) {
                    next = buffer[i];
                    // The search ends on the first slot after the centre that holds a different
                    // fix.
                    if (next != null && !next.sameIndex(current)) {
                        break;
                    }
                }

                // The marker is interpolated only between two fixes of the same segment and is
                // left null across a break.
                if (i != dataPool.count && next != null) {
                    int hitCount0 = 0;
                    int hitCount1 = 0;
                    for (int j = 0; j < count; j++) {
                        TrackPoint point = filtered[j];
                        if (current.sameIndex(point)) {
                            hitCount0 = point.hitCount;
                        } else if (next.sameIndex(point)) {
                            hitCount1 = point.hitCount;
                        }
                    }

                    if (hitCount0 == hitCount1) {
                        target = this.interpolate(current, next, dataPool);
                    } else {
                        target = null;
                    }
                } else {
                    GeoPoint point = current.point;
                    long time = point.time;
                    // With no later fix, the centre fix is used unless its timestamp is more than
                    // 5000 past the fix time.
                    if (current.timestamp - time > 5000L) {
                        target = null;
                    } else {
                        target = point.latLng;
                    }
                }
            } else {
                target = null;
            }
        } else {
            // Cursor B is the one the worker positions on each seek.
            Sample sample = ((Sample[]) context.cursorB.samples)[0];
            Object value = sample.mark;
            TrackPoint current;
            if (value instanceof GeoPoint) {
                current = new TrackPoint((GeoPoint) value, 0.0, sample.duration());
            } else {
                current = null;
            }

            if (current != null) {
                GeoPoint point = current.point;
                long time = point.time;
                if (current.timestamp - time <= 5000L) {
                    target = point.latLng;
                } else {
                    target = null;
                }
            } else {
                target = null;
            }
        }

        int w = 0;
        // When slot 0 holds the first fix and the next fix is in the same segment, the tail starts
        // at a point eased toward that next fix by the sub-slot offset. Using w = 1 skips the raw
        // first fix.
        if (count > 1 && buffer[0] != null && filtered[1].hitCount == filtered[0].hitCount) {
            ((List) list.get(0)).add(this.interpolate(buffer[0], filtered[1], dataPool));
            w = 1;
        }

        MapController source = this.gpsSource;
        tail:
        {
            // The head is eased only when the last three fixes share one segment.
            if (count > 2) {
                int lastIndex = count - 1;
                TrackPoint last = filtered[lastIndex];
                int lastSegment = last.hitCount;
                int middleIndex = count - 2;
                TrackPoint middle = filtered[middleIndex];
                int middleSegment = middle.hitCount;
                if (lastSegment == middleSegment) {
                    int earlyIndex = count - 3;
                    TrackPoint early = filtered[earlyIndex];
                    if (middleSegment == early.hitCount) {
                        // ease the marker along the last segment piece
                        int lastSlot = last.missCount;
                        // remaining counts the slots after the last fix; lastSpan and earlySpan
                        // are the slot distances between the last three fixes.
                        int remaining = dataPool.count - 1 - lastSlot;
                        int middleSlot = middle.missCount;
                        int lastSpan = lastSlot - middleSlot;
                        int earlySpan = middleSlot - early.missCount;
                        int change = earlySpan - lastSpan;
                        float changeF = change;
                        float lastSpanF = lastSpan;
                        // factor is half the shrink from the earlier span to the last span, held
                        // to 0..lastSpan/2. It is 0 when the spacing does not shrink, and its
                        // bound keeps lastSpan - factor positive.
                        float factor = MathUtil.clamp(changeF / 2.0F, 0.0F, lastSpanF / 2.0F);
                        float fraction;
                        // The first estimate uses the earlier pair of fixes; a result of 1 or less
                        // keeps the head between early and middle.
                        if (change > 0) {
                            float earlySpanF = earlySpan;
                            float offset = dataPool.offset;
                            float scaled = (remaining + offset) / factor;
                            fraction = changeF * (1.0F / earlySpanF) * (scaled * scaled) + (lastSpan + remaining + offset) / earlySpanF;
                        } else {
                            fraction = Float.MAX_VALUE;
                        }

                        // Past 1, the head moves between middle and last. With factor 0 this is
                        // (remaining + offset) / lastSpan, so remaining 1, offset 0.5 and lastSpan
                        // 4 give 0.375.
                        if (fraction > 1.0F) {
                            float remainingF = remaining;
                            float offset = dataPool.offset;
                            fraction = MathUtil.clamp((remainingF + offset) / lastSpanF
                                    - (1.0F - (float) Math.sqrt(Math.max((remainingF - factor + offset) / (lastSpanF - factor), 0.0F))) * (factor / lastSpanF),
                                    0.0F, 1.0F);
                        } else {
                            // Shifting both indices back one drops the last fix from the line and
                            // interpolates between the early and middle fixes.
                            lastIndex = middleIndex;
                            middleIndex = earlyIndex;
                        }

                        // Fixes before the interpolated pair are added whole to their own segment
                        // lists.
                        for (; w < lastIndex; w++) {
                            TrackPoint point = filtered[w];
                            ((List) list.get(point.hitCount)).add(point.point.latLng);
                        }

                        ((List) list.get(list.size() - 1)).add(source.interpolate(filtered[middleIndex].point.latLng, filtered[lastIndex].point.latLng, fraction));
                        // The head point goes to the last list, which is the last fix's segment
                        // because segment numbers never decrease.
                        break tail;
                    }
                }
            }

            // Without easing, every remaining fix is added unchanged.
            for (; w < count; w++) {
                TrackPoint point = filtered[w];
                ((List) list.get(point.hitCount)).add(point.point.latLng);
            }
        }

        Handler handler = this.handler;
        // Anything with at least one fix posts the segments and marker target, which may be null.
        // An empty window posts a DelayedRunnable instead.
        if (count > 0) {
            if (this.fullRender) {
                // The camera controller receives the lists on this thread, before the post.
                source.cameraController.onBoundsChanged(list);
            }

            handler.post(new DispatchTask(this, list, target, 2));
        } else {
            handler.post(new DelayedRunnable(this, 14));
        }

    }

    /**
     * fraction moves from `from` toward `to` by the window's sub-slot offset over the slot
     * distance between them.
     */
    public final LatLng interpolate(TrackPoint from, TrackPoint to, Window2 window) {
        double distance = (to.distance - from.point.index) / window.scale;
        // The 0.001 guards against a value just under a whole number truncating one step short.
        int steps = (int) (0.001 + distance);
        GeoPoint toPoint = to.point;
        double toPosition = to.distance;
        GeoPoint fromPoint = from.point;
        double fromPosition = from.distance;
        // Fewer than one step is raised to 1 so the division below never divides by 0.
        if (steps < 1) {
            new StringBuilder("d=").append(distance).append(" gps1=").append(toPosition).append("|").append(toPoint.index).append(" gps0=")
                    .append(fromPosition).append("|").append(fromPoint.index).append(" sr=").append(window.scale);
            steps = 1;
        }

        float progress = (float) ((toPosition - fromPosition) / window.scale);
        float stepsF = steps;
        // For example, to.distance 103, from.point.index 100, from.distance 100, scale 1 and
        // offset 0.25 give steps 3 and progress 3. The fraction is then 0.25 / 3, about 0.083.
        float fraction = (stepsF - progress + window.offset) / stepsF;
        return this.gpsSource.interpolate(fromPoint.latLng, toPoint.latLng, fraction);
    }

}
