/*
 * Composes a ring gauge from a Sweep, a BufferedTrace and four ArcShape parts, and routes matrix,
 * color, theme and progress updates to them. The constructor splits the dial arc at the clamped
 * currentRpm into two colored arcs and adds an end cap at each end. onProgress quantizes progress
 * to maxSteps and rewrites only the trace's changed vertex rows under the trace's lock, then
 * requests a redraw.
 */
package app.gauge.ring;

import android.content.res.Resources;
import android.opengl.GLSurfaceView;
import glrender.SmoothedGauge;
import net.melmeza.melmeza.gui.PreferenceSelectListener;
import net.melmeza.melmeza.gui.ogl.glsurface.ColorConsumer;
import net.melmeza.melmeza.gui.ogl.glsurface.MatrixConsumer;
import net.melmeza.melmeza.preferences.ThemeColor;
import util.MathUtil;

import java.util.ArrayList;

public final class DialView extends SmoothedGauge implements MatrixConsumer, ColorConsumer, PreferenceSelectListener {
    public final BufferedTrace ringLayer;
    public final Sweep arcGauge;
    public final ArrayList parts = new ArrayList();
    public final byte maxSteps;
    public byte level;

    public DialView(GLSurfaceView glView, float currentRpm, int maxRpm, int percentage) {
        super(glView.getContext(), 1);
        Resources res = glView.getContext().getResources();

        float[] progressPoints = android.support.v4.media.session.b_2.l(res, maxRpm, 2130903100);
        float[] sweepPoints = android.support.v4.media.session.b_2.l(res, percentage, 2130903101);
        // The byte cast keeps only the low eight bits, so the resource value must stay within
        // -128..127.
        maxSteps = (byte) Integer.parseInt(res.getString(2131952392));
        float[] sweepColors = android.support.v4.media.session.b_2.k(res, 2130903099);
        this.arcGauge = new Sweep(this, progressPoints, sweepPoints, maxSteps, sweepColors);

        // Takes the first four floats of each half of sweepColors. Both copies fit in arcColor
        // only if sweepColors holds at least 16 floats.
        int arcSegments = sweepColors.length / 2;
        float[] arcColor = new float[arcSegments];
        for (int i = 0; i < 2; i++) {
            System.arraycopy(sweepColors, i * arcSegments, arcColor, i * 4, 4);
        }
        this.ringLayer = new BufferedTrace(this, glView, progressPoints, sweepPoints, arcColor, maxRpm);

        float[] pointsLine = android.support.v4.media.session.b_2.l(res, maxRpm, 2130903103);
        float[] dashboardPoints = android.support.v4.media.session.b_2.l(res, percentage, 2130903105);
        float[] colorArc1 = android.support.v4.media.session.b_2.k(res, 2130903102);
        float[] colorArc2 = android.support.v4.media.session.b_2.k(res, 2130903104);
        float thickness = maxRpm * Float.parseFloat(res.getString(2131952391));
        float clamped = MathUtil.clamp(currentRpm, 0.0f, 1.0f);
        float[] split = new float[2];
        split[0] = dashboardPoints[0];
        split[1] = dashboardPoints[1];
        // split[1] interpolates across the dial's range: dashboardPoints {0,4} with clamped 0.25
        // give 1.
        split[1] = ((split[1] - split[0]) * clamped) + split[0];
        // Step counts scale with each arc's share: maxSteps 20 and clamped 0.25 give (int)5+1=6
        // here and (int)15+1=16 below. The +1 keeps each count at least 1, which computeArcPoints
        // requires.
        int steps1 = (int) (this.maxSteps * clamped) + 1;
        parts.add(new ArcShape(pointsLine, split, steps1, colorArc1));
        // The second arc reuses split, starting where the first arc ended and running to
        // dashboardPoints[1].
        split[0] = split[1];
        split[1] = dashboardPoints[1];
        int steps2 = (int) ((1.0f - clamped) * this.maxSteps) + 1;
        parts.add(new ArcShape(pointsLine, split, steps2, colorArc2));
        // numDivisions 1 extends the first cap downward from its height, and -1 extends the second
        // cap upward.
        parts.add(new ArcShape(pointsLine, dashboardPoints[0], thickness, 1, colorArc1));
        parts.add(new ArcShape(pointsLine, dashboardPoints[1], thickness, -1, colorArc2));
    }

    @Override
    public final void applyColor(float[] delta) {
        this.arcGauge.applyColor(delta);
        // Every part is cast to MatrixConsumer, so parts must hold only such objects.
        for (Object part : parts) {
            ((MatrixConsumer) part).applyMatrix(delta);
        }
    }

    @Override
    public final void onProgress(float progress) {
        BufferedTrace ring = this.ringLayer;
        ring.progress = progress;

        // Quantize the progress to the configured number of steps
        float scaledValue = (int) (progress * ring.owner.maxSteps);
        // With maxSteps 20, progress 0.57 becomes (int)11.4=11 and normalized becomes 0.55.
        // maxSteps must be positive, or this is 0/0f.
        float normalized = scaledValue / ring.owner.maxSteps;

        // lastPoint caches the quantized value at [0] and the raw progress at [1], so an unchanged
        // value skips its buffer write.
        float[] lastPoint = ring.lastPoint;
        boolean xChanged = lastPoint[0] != normalized;
        if (xChanged) {
            lastPoint[0] = normalized;
        }
        boolean yChanged = lastPoint[1] != progress;
        if (yChanged) {
            lastPoint[1] = progress;
        }
        if (xChanged || yChanged) {
            // Both rows go into buffer2 while ring.lock is held; offset 0 takes the quantized row
            // and offset 4 the raw one.
            synchronized (ring.lock) {
                if (xChanged) {
                    ring.helper.writeVertices(ring.buffer2, 0, normalized);
                }
                if (yChanged) {
                    ring.helper.writeVertices(ring.buffer2, 4, progress);
                }
            }
            // A redraw is requested only when at least one row changed.
            ring.requestRedraw();
        }
    }

    @Override
    public final void applyMatrix(float[] matrix) {
        // arcGauge is handled before ringLayer.
        this.arcGauge.applyMatrix(matrix);
        this.ringLayer.applyMatrix(matrix);
    }

    @Override
    public final void onSelected(ThemeColor color, int index) {
        this.arcGauge.onSelected(color, index);
        this.ringLayer.onSelected(color, index);
    }
}
