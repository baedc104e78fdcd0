/*
 * Multiplies by 0.5 and then by 10, which is times 5, e.g. 3 gives 15.0, with an offset of 0.
 */
package app.obd.protocol;

import conversion.ValueConverter;

public class ScaleMul5Converter implements ValueConverter {
    private ScaleMul5Converter() {
    }

    @Override
    public final int getOffset() {
        return 0;
    }

    @Override
    public final Number convert(int value) {
        return value * 0.5f * 10.0f;
    }
}
