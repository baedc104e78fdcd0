/*
 * Maps a raw 16-bit word to a factor by dividing by 32768, and reports 32768 as the offset.
 */
package app.timer;

import conversion.ValueConverter;

/**
 * A 16-bit fuel correction factor, 32768 standing for 1.0 (no correction): raw 49152 gives 1.5.
 */
public class CorrectionField implements ValueConverter {
    private CorrectionField() {
    }

    @Override
    public final int getOffset() {
        return 32768;
    }

    @Override
    public final Number convert(int value) {
        return value / 32768f;
    }
}
