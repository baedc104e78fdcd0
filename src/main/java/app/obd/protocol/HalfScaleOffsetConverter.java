/*
 * Halves the raw value and subtracts 10, e.g. 50 gives 15.0; getOffset reports 20.
 */
package app.obd.protocol;

import conversion.ValueConverter;

public class HalfScaleOffsetConverter implements ValueConverter {
    private HalfScaleOffsetConverter() {
    }

    @Override
    public final int getOffset() {
        return 20;
    }

    @Override
    public final Number convert(int value) {
        return (value / 2.0f) - 10.0f;
    }
}
