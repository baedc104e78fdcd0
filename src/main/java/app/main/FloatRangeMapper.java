/*
 * Couples a key-to-value table with a multiplier for its result. The multiplier can be changed at
 * run time without rebuilding the table.
 */
package app.main;

import math.curve.FloatLinearMapping;

/**
 * A piecewise linear table (builder) with a user scale that the table's result is multiplied by.
 */
public final class FloatRangeMapper {
    public final FloatLinearMapping builder;
    /**
     * Volatile, so a change from the settings is seen by the thread that reads the mapper.
     */
    public volatile float scale;

    public FloatRangeMapper(Float[] keys, Float[] values, float scale) {
        this.builder = new FloatLinearMapping(keys, values);
        this.scale = scale;
    }
}
