/*
 * Divides the raw value by 20 and adds 6, e.g. 120 gives 12.0; getOffset reports -120.
 */
package app.obd.protocol;

import conversion.ValueConverter;

public class Offset6Div20Converter implements ValueConverter {
    private Offset6Div20Converter() {
    }

    @Override
    public final int getOffset() {
        return -120;
    }

    @Override
    public final Number convert(int value) {
        return (value / 20.0f) + 6.0f;
    }
}
