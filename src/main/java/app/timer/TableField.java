/*
 * Divides a raw byte by 128 to give a factor, with 128 reported as the offset; raw 192 gives 1.5.
 */
package app.timer;

import conversion.ValueConverter;

/**
 * An 8-bit fuel correction factor from a table, 128 standing for 1.0: raw 64 gives 0.5.
 */
public class TableField implements ValueConverter {
    private TableField() {
    }

    @Override
    public final int getOffset() {
        return 128;
    }

    @Override
    public final Number convert(int value) {
        return value / 128f;
    }
}
