/*
 * Collects optional settings and builds a GaugeInterpolator attached to the activity's shared
 * render thread. The thread is looked for among the GL surface renderer's renderables. If none is
 * found, a new one is created and registered with the surface, so interpolators in one activity
 * share one thread. The new interpolator is appended to that thread's items before it is returned.
 */
package net.melmeza.melmeza.gauge;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import java.util.Objects;

import app.fuel.ServiceDispatcher;
import flags.ArrayAppender;

import net.melmeza.melmeza.gui.ogl.glsurface.GLSurface;
import net.melmeza.melmeza.gui.ogl.glsurface.GLSurfaceRenderer;
import net.melmeza.melmeza.gui.ogl.glsurface.Renderable;

public final class InterpolatorBuilder {
    public float scale = 1.0f;
    public Integer delay;
    public ProgressListener listener;
    public InterpolationCallback callback;
    public Float[] positions;
    public float[] progressRange;
    public ServiceDispatcher valueFactory;

    public final GaugeInterpolator build(Context context) {
        // Needs a FragmentActivity because the GL surface is looked up by view id on it.
        if (!(context instanceof FragmentActivity)) throw new IllegalStateException("context not FragmentActivity");
        FragmentActivity activity = (FragmentActivity) context;
        // A missing positions array defaults to two zeros and a missing range to 0..1. These
        // defaults are written back into the builder, so a later build reuses them.
        if (this.positions == null) {
            this.positions = new Float[]{0.0f, 0.0f};
        }
        if (this.progressRange == null) {
            this.progressRange = new float[]{0.0f, 1.0f};
        }
        // The progress listener is the one required setting; the callback and value factory may
        // stay null.
        if (this.listener == null) {
            throw new IllegalStateException("listener not set");
        }
        GLSurface surface = activity.findViewById(2131362235);
        Objects.requireNonNull(surface);
        GLSurfaceRenderer renderer = surface.renderer;
        TemporalInterpolator$SharedThread sharedThread = null;
        if (renderer != null) {
            // The first match wins. If the renderer is null, the search is skipped and a new
            // thread is made.
            for (Renderable renderable : renderer.renderables) {
                if (TemporalInterpolator$SharedThread.class.isInstance(renderable)) {
                    sharedThread = (TemporalInterpolator$SharedThread) renderable;
                    break;
                }
            }
        }
        if (sharedThread == null) {
            sharedThread = new TemporalInterpolator$SharedThread(activity);
            surface.addRenderCallbacks(true, sharedThread);
        }
        // Key times are fixed at 0 and 2000 regardless of how many positions were set.
        Integer[] keyTimes = new Integer[]{0, 2000};
        Float[] values = this.positions;
        float[] mapping = this.progressRange;
        InterpolationCallback interpCb = this.callback;
        ServiceDispatcher dispatcher = this.valueFactory;
        ProgressListener progressCb = this.listener;
        Integer delayVal = this.delay;
        float scaleVal = this.scale;
        GaugeInterpolator interpolator = new GaugeInterpolator(
            sharedThread, keyTimes, values, mapping,
            interpCb, dispatcher, progressCb, delayVal, scaleVal
        );
        GaugeInterpolator[] old = sharedThread.items;
        sharedThread.items = (GaugeInterpolator[]) ArrayAppender.append(old, interpolator);
        return interpolator;
    }
}
