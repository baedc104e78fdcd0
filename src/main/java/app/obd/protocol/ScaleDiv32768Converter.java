/*
 * Divides the raw value by 32768, e.g. 16384 gives 0.5, with an offset of 0.
 */
package app.obd.protocol;

import conversion.ValueConverter;

public class ScaleDiv32768Converter implements ValueConverter {
    private ScaleDiv32768Converter() {
    }

    @Override
    public final int getOffset() {
        return 0;
    }

    @Override
    public final Number convert(int value) {
        return value / 32768.0f;
    }
}
