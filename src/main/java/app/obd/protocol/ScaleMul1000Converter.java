/*
 * Multiplies the raw value by 1000, e.g. 3 gives 3000.0, with an offset of 0.
 */
package app.obd.protocol;

import conversion.ValueConverter;

public class ScaleMul1000Converter implements ValueConverter {
    private ScaleMul1000Converter() {
    }

    @Override
    public final int getOffset() {
        return 0;
    }

    @Override
    public final Number convert(int value) {
        return value * 1000.0f;
    }
}
