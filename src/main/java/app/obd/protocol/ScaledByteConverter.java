/*
 * Reads the low 8 bits as a signed byte and divides by 100, e.g. 0xFF gives -0.01 and 0x7F gives
 * 1.27.
 */
package app.obd.protocol;

import conversion.ValueConverter;

public class ScaledByteConverter implements ValueConverter {
    private ScaledByteConverter() {
    }

    @Override
    public final int getOffset() {
        return 0;
    }

    @Override
    public final Number convert(int value) {
        return Byte.valueOf((byte) value).intValue() / 100.0f;
    }
}
