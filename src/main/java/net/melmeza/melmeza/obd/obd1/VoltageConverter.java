/*
 * Divides the raw reading by 312.5 with zero offset; A=1250 gives 4.0.
 */
package net.melmeza.melmeza.obd.obd1;

import conversion.ValueConverter;

public class VoltageConverter implements ValueConverter {

    @Override
    public final int getOffset() {
        return 0;
    }

    @Override
    public final Number convert(int A) {
        return A / 312.5F;
    }

}
