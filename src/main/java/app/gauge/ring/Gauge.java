/*
 * Animates a stencil-masked strip. pushValue shifts in a value, rebuilds the x ramp, opens a new
 * interpolation request and resets value and prevValue; later onProgress callbacks move value
 * toward limit and redraw. Both methods hold lock, so the buffer and both fields change together.
 */
package app.gauge.ring;

import android.content.Context;
import android.os.SystemClock;
import app.callbacks.ListenerAdapter;
import net.melmeza.melmeza.gauge.GaugeInterpolator;
import net.melmeza.melmeza.gauge.InterpolationRequest;
import net.melmeza.melmeza.gauge.InterpolatorBuilder;
import net.melmeza.melmeza.gauge.ProgressListener;

public final class Gauge extends StencilGauge implements ProgressListener
{
    public float value;
    public float prevValue;
    public final float range;

    public final GaugeInterpolator gaugeModel;

    public Gauge(Context c, int points)
    {
        // Strip's constructor calls the overridden stepFor and fillRamp before range is assigned,
        // so that first ramp uses range 0.
        super(c, points + 3);
        // stepFor(points + 3) strips the 3 again, giving 1/(points - 1); with points = 11, range
        // is 0.1.
        range = stepFor(points + 3);
        InterpolatorBuilder b = new InterpolatorBuilder();
        b.listener = this;
        b.positions = new Float[]{
            0f, range
        };
        b.progressRange = new float[]{ 0, 2 * range };
        b.callback = new ListenerAdapter(this, 13);
        gaugeModel = b.build(c);
    }

    @Override
    public final void pushValue(float v)
    {
        synchronized(lock)
        {
            GaugeInterpolator model = gaugeModel;
            long uptimeMillis = SystemClock.uptimeMillis();
            // While currentRequest is non-null, onProgress leaves value and prevValue alone.
            model.currentRequest = new InterpolationRequest(uptimeMillis, (int)(uptimeMillis - model.startTime), null);
            model.startTime = uptimeMillis;
            super.pushValue(v);
            super.fillRamp(range, value);
            // super.fillRamp bypasses this class's +range shift. With value 0.05 and range 0.1,
            // both fields become max(-0.05, -0.1) = -0.05.
            value = prevValue = Math.max(value - range, -1 * range);
        }
    }

    @Override
    public final void onProgress(float limit)
    {
        synchronized(lock)
        {
            if(gaugeModel.currentRequest == null)
            {
                float rel;
                float base;
                float diff;
                rel = Math.abs(prevValue / range);
                base = prevValue;
                // With range 0.1, prevValue = value = -0.05 and limit 0.02: rel is 0.5, the min
                // picks -0.0025 over 0.02, prevValue becomes -0.0475, and value becomes
                // min(-0.0275, 0.2) = -0.0275.
                diff = (base - Math.min(rel * base / 10f, base + limit - value));
                base = diff;
                prevValue = diff;
                base = Math.min(base + limit, 2 * range);
                value = base;
                fillRamp(range, base);
            }
            requestRedraw();
        }
    }

    @Override
    public final void fillRamp(float x, float y)
    {
        super.fillRamp(x, y + range);
    }

    @Override
    public final float stepFor(int n)
    {
        return super.stepFor(n - 3);
    }
}
