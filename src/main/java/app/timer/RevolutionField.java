/*
 * Converts a raw period to rpm, returned as an Integer.
 */
package app.timer;

import conversion.ValueConverter;

/**
 * Engine speed from the ignition period the ECU reports (16 microsecond units, two pulses per revolution): rpm = 1875000 / period; a period of 0 (engine stopped) gives 0.
 */
public class RevolutionField implements ValueConverter {
    private RevolutionField() {
    }

    @Override
    public final int getOffset() {
        return 0;
    }

    @Override
    public final Number convert(int value) {
        // Integer division truncates, so a period of 1000 gives 1875; the zero check avoids
        // dividing by zero.
        return value == 0 ? 0 : 1875000 / value;
    }
}
