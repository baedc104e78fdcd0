/*
 * Converter that maps raw values linearly to percent, with no offset.
 */
package app.gauge2;

import conversion.ValueConverter;

// ValueScale using percentages
public class PercentScale implements ValueConverter {

    @Override
    public final int getOffset() {
        return 0;
    }

    @Override
    public final Number convert(int value) {
        // For example, 255 / 2.55 = 100, and 128 gives about 50.2.
        return (float) value / 2.55F;
    }
}
