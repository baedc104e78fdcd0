/*
 * Reads the low 16 bits as a signed short and divides by 100, e.g. 0xFFFF gives -0.01 and 1000
 * gives 10.0.
 */
package app.obd.protocol;

import conversion.ValueConverter;

public class ScaledShortConverter implements ValueConverter {
    private ScaledShortConverter() {
    }

    @Override
    public final int getOffset() {
        return 0;
    }

    @Override
    public final Number convert(int value) {
        return Short.valueOf((short) value).intValue() / 100.0f;
    }
}
