/*
 * Converter that maps a raw value around an offset of 128 to a signed percentage.
 */
package app.gauge2;

import conversion.ValueConverter;

// ValueScale for offset gauges
public class OffsetScale implements ValueConverter {

    @Override
    public final int getOffset() {
        return 128;
    }

    @Override
    public final Number convert(int value) {
        // For example, 128 / 1.28 - 100 = 0, 0 gives -100, and 255 gives about 99.2.
        return (float) value / 1.28F - 100.0F;
    }
}
