/*
 * Converts a raw reading as A/4 minus 6, with offset 24; A=24 gives 0.
 */
package net.melmeza.melmeza.obd.obd1;

import conversion.ValueConverter;

public class SensorConverterT implements ValueConverter {

    @Override
    public final int getOffset() {
        return 24;
    }

    @Override
    public final Number convert(int A) {
        return A / 4.0F - 6.0F;
    }

}
