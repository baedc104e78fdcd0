/*
 * Three plain mutable floats with no behaviour; the code that colours the gauges reads and sets
 * them directly.
 */
package app.gauge.color;

/**
 * How the gauges of a list get their colors: hues step apart, then blended toward white (low) and
 * black (high).
 */
public final class ColorRamp {
    public float step;
    public float low;
    public float high;
}
