/*
 * Keeps a time-spaced window of ratio samples. On each sample the window accepts, it recomputes
 * the samples' mean and the fraction of samples lying within 3% of that mean.
 */
package app.main;

import math.curve.SpacedWindow;

/**
 * The last second of engine speed to road speed ratios, one sample per bucket: avgSpeed is their
 * mean, fill the share of them within TOLERANCE of it. A high fill means one gear is engaged.
 */
public final class RatioFilter extends SpacedWindow {
    public static final float TOLERANCE = 0.03F;
    public float avgSpeed;
    public float fill;

    public RatioFilter(int size) {
        super(size);
    }

    @Override
    public final boolean add(long time, float value) {
        // A sample the window rejects leaves avgSpeed and fill unchanged.
        if (!super.add(time, value)) {
            return false;
        }
        float sum = 0.0F;
        for (float v : this.values) {
            sum += v;
        }
        float mean = sum / this.values.length;
        int close = 0;
        for (float v : this.values) {
            // The band scales with the mean: for a mean of 40 it is ±1.2, so values from 38.8 to
            // 41.2 count as close.
            if (Math.abs(v - mean) <= TOLERANCE * mean) {
                close++;
            }
        }
        this.avgSpeed = mean;
        // Example: 8 close values out of 10 give a fill of 0.8.
        this.fill = (float) close / this.values.length;
        return true;
    }
}
