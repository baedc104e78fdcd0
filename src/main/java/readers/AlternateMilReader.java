/*
 * Inverts a status bit into a lamp state.
 */
package readers;

import conversion.ValueConverter;

/**
 * Check-engine lamp for ECUs whose status bit is active low: a clear bit is 1 (lamp on), a set bit
 * 0.
 */
public class AlternateMilReader implements ValueConverter {
    private AlternateMilReader() {
    }

    @Override
    public final int getOffset() {
        return 0;
    }

    @Override
    public final Number convert(int value) {
        // Only 0 gives 1. For example, 0 becomes 1, and 4 or any other nonzero value becomes 0.
        return value == 0 ? 1 : 0;
    }
}
