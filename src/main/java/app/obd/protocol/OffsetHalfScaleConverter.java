/*
 * Subtracts 20 from the raw value and then halves it, e.g. 60 gives 20.0; getOffset reports 20.
 */
package app.obd.protocol;

import conversion.ValueConverter;

public class OffsetHalfScaleConverter implements ValueConverter {
    private OffsetHalfScaleConverter() {
    }

    @Override
    public final int getOffset() {
        return 20;
    }

    @Override
    public final Number convert(int value) {
        return (value - 20.0f) / 2.0f;
    }
}
