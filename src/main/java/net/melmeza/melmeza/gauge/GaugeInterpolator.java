/*
 * Holds one gauge's animation settings: key times, values, output range, callbacks, delay and
 * scale. The builder registers it in a shared render thread's item array. Release removes it from
 * that array. When the array becomes empty, the thread is interrupted and taken off the GL
 * renderer's renderable list, so the next build creates a fresh thread.
 */
package net.melmeza.melmeza.gauge;

import java.util.Objects;

import math.curve.FloatLinearMapping;
import app.fuel.ServiceDispatcher;
import flags.ArrayAppender;
import gauge.ValueBuffer;

import net.melmeza.melmeza.gui.ogl.glsurface.GLSurface;
import net.melmeza.melmeza.gui.ogl.glsurface.GLSurfaceRenderer;
import net.melmeza.melmeza.gui.ogl.glsurface.Renderable;

public final class GaugeInterpolator extends FloatLinearMapping {
    public final float fromValue;
    public final float toValue;
    public final ValueBuffer buffer = new ValueBuffer(24);
    public long startTime;
    public long endTime;
    public volatile InterpolationRequest currentRequest;
    public volatile float progress;
    /**
     * Defaults to 2000, the same span as the last key time the builder passes in.
     */
    public int durationMs = 2000;

    public final ServiceDispatcher valueFactory;
    public final InterpolationCallback callback;
    public final ProgressListener progressListener;
    public final Integer[] keyTimes;
    public final Float[] values;
    public final Integer delay;
    public final float scale;
    public final TemporalInterpolator$SharedThread thread;

    public GaugeInterpolator(
            TemporalInterpolator$SharedThread thread, Integer[] keyTimes, Float[] values, float[] range,
            InterpolationCallback callback, ServiceDispatcher valueFactory, ProgressListener progressListener, Integer delay,
            float scale) {
        super(keyTimes, values);
        this.thread = thread;
        this.progressListener = progressListener;
        this.valueFactory = valueFactory;
        this.callback = callback;
        this.keyTimes = keyTimes;
        this.values = values;
        this.delay = delay;
        this.scale = scale;
        // range must have at least two entries: index 0 is the start of the output range and index
        // 1 its end.
        this.fromValue = range[0];
        this.toValue = range[1];
    }

    public final void release() {
        TemporalInterpolator$SharedThread thread = this.thread;
        thread.items = (GaugeInterpolator[])ArrayAppender.remove(thread.items, this, false);
        // Only the last interpolator to release tears down the shared thread.
        if (thread.items.length == 0) {
            thread.interrupt();
            GLSurface surface = (GLSurface) thread.owner.findViewById(2131362235);
            Objects.requireNonNull(surface);
            GLSurfaceRenderer renderer = surface.renderer;
            // With no renderer, only the thread is interrupted.
            if (renderer != null) {
                Renderable[] renderables = renderer.renderables;
                renderer.renderables = (Renderable[]) ArrayAppender.remove(renderables, thread, false);
            }
        }
    }
}
