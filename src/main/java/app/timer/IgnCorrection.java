/*
 * Converts a raw value to degrees, with no offset.
 */
package app.timer;

import conversion.ValueConverter;

/**
 * An ignition correction in signed quarter degrees: raw 8 gives 2.0, raw 0xF8 gives -2.0.
 */
public class IgnCorrection implements ValueConverter {
    private IgnCorrection() {
    }

    @Override
    public final int getOffset() {
        return 0;
    }

    @Override
    public final Number convert(int value) {
        // The byte cast keeps only the low 8 bits, signed: raw 0x1FC reads as -4, which gives
        // -1.0.
        return (byte) value / 4f;
    }
}
