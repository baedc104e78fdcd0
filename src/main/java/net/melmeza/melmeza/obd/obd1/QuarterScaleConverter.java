/*
 * Zero-offset converter dividing raw values by four with truncation toward zero, e.g. 7 gives 1,
 * -7 gives -1.
 */
package net.melmeza.melmeza.obd.obd1;

import conversion.ValueConverter;

public class QuarterScaleConverter implements ValueConverter {
    @Override
    public final int getOffset() {
        return 0;
    }

    @Override
    public final Number convert(int i) {
        return Integer.valueOf(i / 4);
    }
}
