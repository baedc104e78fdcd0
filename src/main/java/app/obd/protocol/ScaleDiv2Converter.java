/*
 * Halves the raw value as a float, e.g. 5 gives 2.5, with an offset of 0.
 */
package app.obd.protocol;

import conversion.ValueConverter;

public class ScaleDiv2Converter implements ValueConverter {
    private ScaleDiv2Converter() {
    }

    @Override
    public final int getOffset() {
        return 0;
    }

    @Override
    public final Number convert(int value) {
        return value / 2.0f;
    }
}
