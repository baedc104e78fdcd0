package net.melmeza.melmeza.obd.obd1;

import converters.SensorConverter;

public class MapPressureConverter implements SensorConverter {

    @Override
    public final int getRawOffset() {
        return 10;
    }

    @Override
    public final Number convert(int A) {
        // Raw 10 gives 0.0 and each step adds 7.5, so raw 0 gives -75.0.
        return A * 7.5F - 75.0F;
    }

}
