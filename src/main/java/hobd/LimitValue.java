/*
 * Subtracts the offset 128 and halves the result in float arithmetic, so raw 129 gives 0.5 and raw
 * 255 gives 63.5.
 */
package hobd;

import conversion.ValueConverter;

/**
 * Ignition limit in half-degree steps centred on 128: raw 148 gives 10, raw 0 gives -64.
 */
public class LimitValue implements ValueConverter {
    private LimitValue() {
    }

    @Override
    public final int getOffset() {
        return 128;
    }

    @Override
    public final Number convert(int value) {
        return (value - 128f) / 2f;
    }
}
