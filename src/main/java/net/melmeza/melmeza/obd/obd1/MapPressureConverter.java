/*
 * Converts a raw reading as A*7.5 minus 75, with offset 10; A=10 gives 0.
 */
package net.melmeza.melmeza.obd.obd1;

import conversion.ValueConverter;

public class MapPressureConverter implements ValueConverter {

    @Override
    public final int getOffset() {
        return 10;
    }

    @Override
    public final Number convert(int A) {
        return A * 7.5F - 75.0F;
    }

}
