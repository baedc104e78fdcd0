/*
 * Converts a raw word to percent; 655.35 is 65535 / 100, so raw 32768 gives about 50.0.
 */
package app.timer;

import conversion.ValueConverter;

/**
 * Idle air control valve duty from its 16-bit value: 65535 is 100 %.
 */
public class IacvField implements ValueConverter {
    private IacvField() {
    }

    @Override
    public final int getOffset() {
        return 0;
    }

    @Override
    public final Number convert(int value) {
        return value / 655.35f;
    }
}
