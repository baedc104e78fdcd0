/*
 * Divides the raw value by 100, e.g. 250 gives 2.5, with an offset of 0.
 */
package app.obd.protocol;

import conversion.ValueConverter;

public class ScaleDiv100Converter implements ValueConverter {
    private ScaleDiv100Converter() {
    }

    @Override
    public final int getOffset() {
        return 0;
    }

    @Override
    public final Number convert(int value) {
        return value / 100.0f;
    }
}
