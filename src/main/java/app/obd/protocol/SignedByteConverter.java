/*
 * Returns the low 8 bits as a boxed signed Byte, e.g. 200 gives -56, with an offset of 0.
 */
package app.obd.protocol;

import conversion.ValueConverter;

public class SignedByteConverter implements ValueConverter {
    private SignedByteConverter() {
    }

    @Override
    public final int getOffset() {
        return 0;
    }

    @Override
    public final Number convert(int value) {
        return (byte) value;
    }
}
