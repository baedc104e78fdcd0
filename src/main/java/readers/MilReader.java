/*
 * Turns a status bit into a lamp state.
 */
package readers;

import conversion.ValueConverter;

/**
 * Check-engine lamp from its status bit: a set bit is 1 (lamp on), a clear bit 0.
 */
public class MilReader implements ValueConverter {
    private MilReader() {
    }

    @Override
    public final int getOffset() {
        return 0;
    }

    @Override
    public final Number convert(int value) {
        // Any nonzero input counts as set. For example, 0x40 gives 1.
        return value != 0 ? 1 : 0;
    }
}
