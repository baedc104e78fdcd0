/*
 * Maps a raw reading to 77.06 minus A/2.5371, so it falls as A rises; A=0 gives 77.06.
 */
package net.melmeza.melmeza.obd.obd1;

import conversion.ValueConverter;

public class ElectricLoadConverter implements ValueConverter {

    @Override
    public final int getOffset() {
        return 196;
    }

    @Override
    public final Number convert(int A) {
        return 77.06F - A / 2.5371F;
    }

}
