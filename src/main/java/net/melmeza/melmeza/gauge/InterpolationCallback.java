/*
 * Callback handed an interpolator together with an array of float values.
 */
package net.melmeza.melmeza.gauge;

public interface InterpolationCallback {
    void onInterpolated(GaugeInterpolator interpolator, Float[] values);
}
