/*
 * Pass-through converter with no offset.
 */
package readers;

import conversion.ValueConverter;

/**
 * The raw value as it is (counts, km/h, bytes).
 */
public class PlainValueReader implements ValueConverter {
    public PlainValueReader() {
    }

    @Override
    public final int getOffset() {
        return 0;
    }

    @Override
    public final Number convert(int value) {
        // The int is returned boxed as an Integer, unchanged.
        return value;
    }
}
