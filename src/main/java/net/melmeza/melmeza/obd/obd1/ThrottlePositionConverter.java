/*
 * Converts a raw reading to an int percentage: (A-25)/2.09 is truncated and then clamped to
 * 0..100, so A=130 gives 50.
 */
package net.melmeza.melmeza.obd.obd1;

import conversion.ValueConverter;
import util.MathUtil;

public class ThrottlePositionConverter implements ValueConverter {

    @Override
    public final int getOffset() {
        return 25;
    }

    @Override
    public final Number convert(int A) {
        return MathUtil.clamp((int) ((A - 25) / 2.09F), 0, 100);
    }

}
