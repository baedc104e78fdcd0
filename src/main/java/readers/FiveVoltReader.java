/*
 * Scales an 8-bit reading to volts.
 */
package readers;

import conversion.ValueConverter;

/**
 * Voltage of a 0-5 V sensor input from its 8-bit reading: raw / 51.3, so 255 gives about 4.97 V.
 */
public class FiveVoltReader implements ValueConverter {
    private FiveVoltReader() {
    }

    @Override
    public final int getOffset() {
        return 0;
    }

    @Override
    public final Number convert(int value) {
        // This is float division, so 128 gives about 2.50 V and 0 gives 0.
        return value / 51.3f;
    }
}
