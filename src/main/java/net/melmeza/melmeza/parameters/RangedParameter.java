/*
 * Adds a min/max range to a named parameter and pushes each new value, scaled into 0..1, to the
 * registered float listeners.
 */
package net.melmeza.melmeza.parameters;

import util.MathUtil;
import app.listeners.ConvertingFormatter;
import app.listeners.UnitFormatter;
import glrender.SmoothingUpdater;
import net.melmeza.melmeza.system.WeakObserverList;

public abstract class RangedParameter extends BasicParameter {
    public WeakObserverList listeners;
    public final float[] range;

    public void setMin(float min) {
        this.range[0] = min;
    }

    public void setMax(float max) {
        this.range[1] = max;
    }

    /**
     * Starts with an empty name and a zero range, which setMin and setMax fill in.
     */
    public RangedParameter(ConvertingFormatter formatter) {
        this("", formatter, new float[]{0.0F, 0.0F});
    }

    public RangedParameter(String name, UnitFormatter formatter, float[] range) {
        super(formatter, name);
        // The array is kept as given, so setMin and setMax write into the caller's array.
        this.range = range;
    }

    @Override
    public synchronized void setCurrentValue(Number value) {
        super.setCurrentValue(value);
        // Scaling is skipped when no listener was ever added or when the list is empty.
        WeakObserverList list = this.listeners;
        if (list != null && list.size() > 0) {
            float t = this.scale(value.floatValue());
            this.listeners.forEach(new SmoothingUpdater(t));
        }
    }

    public final synchronized void addListener(FloatConsumer fc) {
        if (this.listeners == null) {
            this.listeners = new WeakObserverList();
        }
        this.listeners.addWeak(fc);
    }

    /**
     * Clamps v to the range and maps it linearly; with range [0, 100], v = 25 gives 0.25 and v =
     * 150 gives 1.0.
     */
    public float scale(float v) {
        float[] b = this.range;
        float a = b[0];
        float delta = b[1];
        return (MathUtil.clamp(v, a, delta) - a) / (delta - a);
    }
}
