/*
 * Turns a gauge's numeric function into a chart sample: the function is evaluated at the cursor,
 * then the gauge's parameter scales the float value.
 */
package app.gauge;

import app.datalog.NumericFunction;
import app.datalog.ThresholdCursor;

/**
 * The chart source of a playback gauge (kind 0): the value of the gauge's function at a record of
 * the log, as the fraction of the parameter's range the chart draws.
 */
public final class ThresholdCallback {
    /**
     * Stored but not read here; sample works the same for any kind.
     */
    public final int kind;
    public final ThresholdGauge gauge;
    public final NumericFunction function;

    public ThresholdCallback(int kind, ThresholdGauge gauge, NumericFunction function) {
        this.kind = kind;
        this.gauge = gauge;
        this.function = function;
    }

    /** The function's value at the record the cursor is on, scaled to 0..1. */
    public Float sample(ThresholdCursor cursor) {
        Number value = this.function.evaluate(cursor);
        // A missing value stays null, so the chart can tell a gap from a zero.
        return value == null ? null : this.gauge.getParameter().scale(value.floatValue());
    }
}
