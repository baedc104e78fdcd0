package net.melmeza.melmeza.obd.obd1;

import converters.Converter;

public class QuarterScaleConverter implements Converter {
    @Override
    public final int getOffset() {
        return 0;
    }

    @Override
    public final Number scale(int i) {
        // Integer division truncates toward zero, so 7 gives 1 and -7 gives -1.
        return Integer.valueOf(i / 4);
    }
}
