/*
 * Turns a masked bit into 0 or 1.
 */
package scales;

import conversion.ValueConverter;

/**
 * One switch bit of a status byte (the field has already masked it): 1 when set, 0 when clear.
 */
public class BitScale implements ValueConverter {
    public BitScale() {
    }

    @Override
    public final int getOffset() {
        return 0;
    }

    @Override
    public final Number convert(int value) {
        // Any nonzero input counts as set. For example, a masked 0x20 gives 1.
        return value != 0 ? 1 : 0;
    }
}
