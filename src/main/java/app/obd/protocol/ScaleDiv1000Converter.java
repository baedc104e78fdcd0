/*
 * Divides the raw value by 1000, e.g. 2500 gives 2.5, with an offset of 0.
 */
package app.obd.protocol;

import conversion.ValueConverter;

public class ScaleDiv1000Converter implements ValueConverter {
    private ScaleDiv1000Converter() {
    }

    @Override
    public final int getOffset() {
        return 0;
    }

    @Override
    public final Number convert(int value) {
        return value / 1000.0f;
    }
}
