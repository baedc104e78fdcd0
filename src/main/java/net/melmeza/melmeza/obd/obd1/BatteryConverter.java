/*
 * Converts a raw reading as A*26/270 with zero offset; a raw 135 gives 13.0.
 */
package net.melmeza.melmeza.obd.obd1;

import conversion.ValueConverter;

public class BatteryConverter implements ValueConverter {

    @Override
    public final int getOffset() {
        return 0;
    }

    @Override
    public final Number convert(int A) {
        return A * 26 / 270.0F;
    }

}
