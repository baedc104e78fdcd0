/*
 * Returns the low 16 bits as a boxed signed Short, e.g. 40000 gives -25536, with an offset of 0.
 */
package app.obd.protocol;

import conversion.ValueConverter;

public class SignedShortConverter implements ValueConverter {
    private SignedShortConverter() {
    }

    @Override
    public final int getOffset() {
        return 0;
    }

    @Override
    public final Number convert(int value) {
        return (short) value;
    }
}
