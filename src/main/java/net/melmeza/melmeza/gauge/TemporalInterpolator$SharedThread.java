/*
 * Drives GaugeInterpolator objects from two threads. The loop in run only decides when to ask the
 * main thread for frames, while interpolator state is changed in draw on the GL thread. A new
 * value arrives as currentRequest; step takes it, feeds the buffer whose mean sets the move
 * length, and startMove rewrites values, keyTimes[1], startTime and endTime. items and animator
 * are volatile because both threads read them. The thread starts itself in the constructor and
 * runs until interrupted.
 */
package net.melmeza.melmeza.gauge;

import android.animation.ValueAnimator;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;

import androidx.fragment.app.FragmentActivity;

import app.ui.util.AppUtils;

import net.melmeza.melmeza.gui.ogl.glsurface.GLSurface;
import net.melmeza.melmeza.gui.ogl.glsurface.Renderable;

/**
 * Moves the gauge interpolators of one GL surface. It is drawn with the surface, first of its
 * renderables, and on each frame brings every interpolator's progress to the current time and hands
 * it to the interpolator's listener. While the surface only renders on request, the thread keeps
 * frames coming (through a {@link ValueAnimator} on the main thread, see {@link AnimationRunnable})
 * whenever an interpolator has a new value.
 * <p>
 * An interpolator maps the time since its last value (keyTimes, in ms, capped at the last key time)
 * linearly onto its values and keeps the result within its progress range. A new value's callback
 * (or else the interpolator's value factory) gives the start and target of the next move; its
 * length is the mean time between values times the interpolator's delay and scale. When no value
 * has come for durationMs, the interpolator's callback gives the move it then makes.
 */
public final class TemporalInterpolator$SharedThread extends Thread implements Renderable {
    /**
     * The animator state while no animator runs.
     */
    public static final int STATE_IDLE = 0;

    public final FragmentActivity owner;
    /**
     * Starts as an empty array so both loops run harmlessly before any gauge is added.
     */
    public volatile GaugeInterpolator[] items = new GaugeInterpolator[0];
    public volatile ValueAnimator animator;

    public TemporalInterpolator$SharedThread(FragmentActivity owner) {
        super("GaugeInterpolator");
        this.owner = owner;
        // A daemon thread, so it does not keep the process alive; start runs here, so the loop
        // begins as soon as the object exists.
        setDaemon(true);
        start();
    }

    /**
     * Every 16 ms, starts the render animator when a value is waiting and the surface would not
     * draw on its own. Ends when interrupted.
     */
    @Override
    public void run() {
        try {
            while (!isInterrupted()) {
                // 16 ms is about one frame at 60 frames per second.
                Thread.sleep(16);
                if (this.animator == null && hasPendingValue()) {
                    GLSurface surface = this.owner.findViewById(2131362235);
                    // In continuous mode the surface draws every frame anyway, so no animator is
                    // posted.
                    if (surface != null && surface.getRenderMode() != GLSurfaceView.RENDERMODE_CONTINUOUSLY) {
                        // Claimed here so that no second animator is posted before the first starts.
                        this.animator = ValueAnimator.ofFloat(0f, 1f);
                        AppUtils.runOnMainThread(new AnimationRunnable(this, 0));
                    }
                }
            }
        } catch (InterruptedException e) {
            // released
        }
    }

    private boolean hasPendingValue() {
        // A waiting value is a non-null currentRequest, which step clears on the GL thread.
        for (GaugeInterpolator item : this.items) {
            if (item.currentRequest != null) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void draw() {
        // One timestamp for all items, so they all move in step within a frame.
        long now = SystemClock.uptimeMillis();
        for (GaugeInterpolator item : this.items) {
            step(item, now);
        }
    }

    /**
     * Brings one interpolator to the time now and tells its listener.
     */
    public static void step(GaugeInterpolator item, long now) {
        InterpolationRequest request = item.currentRequest;
        if (request != null) {
            // Cleared first so the same value is not taken twice.
            item.currentRequest = null;
            item.buffer.add(request.id);
            // The request's own callback wins; without one, the valueFactory gives the move.
            InterpolationCallback callback = request.callback != null ? request.callback : item.valueFactory;
            // For example, a buffer mean of 100, a delay of 1.5 and a scale of 1 give a 150 ms
            // move; a null delay counts as 1.
            float length = item.buffer.mean() * (item.delay != null ? item.delay : 1) * item.scale;
            startMove(item, callback, request.timestamp, length, false);
        } else if (now - item.startTime > item.durationMs && item.callback != null) {
            startMove(item, item.callback, now, item.buffer.mean() * item.scale, true);
        }
        // Time into the move, clamped to 0..keyTimes[1]. For example, startTime 1000, now 1250 and
        // keyTimes[1] 200 give 200, so the item rests at the end of its move.
        int elapsed = (int) Math.max(0, Math.min(now - item.startTime, item.keyTimes[1]));
        float progress = item.interpolate(elapsed);
        // Kept within fromValue..toValue whatever interpolate returns.
        progress = Math.max(item.fromValue, Math.min(item.toValue, progress));
        item.progress = progress;
        item.progressListener.onProgress(progress);
    }

    /**
     * Starts a move at time start: callback (if any) sets where it starts and ends, length (ms) how
     * long it takes. With onlyIfMoved a callback that leaves the progress where it is keeps the
     * interpolator's values.
     */
    private static void startMove(GaugeInterpolator item, InterpolationCallback callback, long start, float length,
                                  boolean onlyIfMoved) {
        // Both ends start at the current progress, so a callback that writes nothing means no
        // move.
        Float[] move = {item.progress, item.progress};
        if (callback != null) {
            callback.onInterpolated(item, move);
        }
        boolean moved = move[0] != item.progress || move[1] != item.progress;
        if (callback != null && (moved || !onlyIfMoved)) {
            item.values[0] = move[0];
            item.values[1] = move[1];
            // At least 1 ms, so a length below 0.5 cannot round to a zero-length move.
            item.keyTimes[1] = Math.max(1, Math.round(length));
        }
        // Set even when the values are kept, so the durationMs timeout counts again from here.
        item.startTime = start;
        item.endTime = start + item.keyTimes[1];
        item.copy();
    }
}
