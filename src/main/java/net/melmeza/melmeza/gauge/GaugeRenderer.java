/*
 * Holds one gauge's chart. Values passed to accept go into the Strip and ask for a redraw, while
 * attach builds a TickSet of limit lines on the GL thread. applyStyle has to run first, on the GL
 * thread, because it gives the strip the surface that attach posts to. draw then paints the limit
 * lines and the strip with the caller's matrix.
 */
package net.melmeza.melmeza.gauge;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import java.util.ArrayList;

import app.gauge.ring.Strip;
import app.gauge.ring.TickSet;
import glrender.DynamicMeshDrawable;
import net.melmeza.melmeza.gui.ogl.glsurface.BackgroundStyle;
import net.melmeza.melmeza.parameters.FloatConsumer;
import net.melmeza.melmeza.parameters.Parameter;

/**
 * The chart of a gauge: a strip of the latest values, scaled to 0..1, scrolling in from the right,
 * over horizontal marks at the parameter's alarm limits. It listens to the parameter's scaled
 * values.
 */
public class GaugeRenderer implements FloatConsumer {
    public final Strip strip;
    /**
     * Replaced as a whole from the GL thread by attach and read once per draw.
     */
    public volatile TickSet tickSet;

    public GaugeRenderer(Context context, int points) {
        this(new Strip(context, points));
    }

    public GaugeRenderer(Strip strip) {
        this.strip = strip;
    }

    /**
     * Uploads the strip to the surface in the style's color. Runs on the GL thread.
     */
    public void applyStyle(GLSurfaceView surface, BackgroundStyle style) {
        this.strip.initPoints(surface, style.color);
    }

    /**
     * One line across the chart (x from 0 to 1) at each alarm limit of the parameter that lies
     * inside its range.
     */
    public float[][] createTraces(Parameter parameter) {
        ArrayList<float[]> lines = new ArrayList<>();
        // Each limit is scaled to the chart's 0..1 range. For example, a limit that scales to 0.25
        // gives the line {0, 0.25, 1, 0.25}, while one that scales to exactly 0 or 1, or beyond
        // them, is dropped.
        for (float limit : parameter.converter.limits) {
            float y = parameter.scale(limit);
            if (y > 0 && y < 1) {
                lines.add(new float[]{0, y, 1, y});
            }
        }
        return lines.toArray(new float[0][]);
    }

    /**
     * Rebuilds the marks for parameter, on the GL thread of the surface the strip was uploaded to
     * (nothing happens before that).
     */
    public void attach(final Parameter parameter) {
        final GLSurfaceView surface = this.strip.view;
        if (surface != null) {
            // The TickSet is created on the surface's GL thread, where draw also reads it.
            // requestRender then shows the new lines even when the surface renders only on
            // request.
            surface.queueEvent(() -> this.tickSet = new TickSet(surface, createTraces(parameter)));
            surface.requestRender();
        }
    }

    @Override
    public void accept(float value) {
        // The value is pushed before the redraw request so that the next frame includes it.
        this.strip.pushValue(value);
        this.strip.requestRedraw();
    }

    /**
     * Draws the marks, then the strip, with matrix. Runs on the GL thread.
     */
    public void draw(float[] matrix) {
        // Read once into a local so a TickSet swapped in during a draw cannot mix with the old
        // one; while it is null, before attach has run, only the strip is drawn.
        TickSet ticks = this.tickSet;
        if (ticks != null) {
            GLES20.glLineWidth(ticks.lineWidth);
            for (DynamicMeshDrawable trace : ticks.traces) {
                trace.applyMatrix(matrix);
            }
        }
        // Drawn after the lines so the strip lies over them.
        this.strip.applyMatrix(matrix);
    }
}
