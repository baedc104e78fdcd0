/*
 * Converts a raw Fahrenheit integer to a Celsius float, e.g. 212 gives 100.0; getOffset reports
 * 32.
 */
package app.obd.protocol;

import conversion.ValueConverter;

public class FahrenheitToCelsiusConverter implements ValueConverter {
    private FahrenheitToCelsiusConverter() {
    }

    @Override
    public final int getOffset() {
        return 32;
    }

    @Override
    public final Number convert(int value) {
        return (value - 32) * 5.0f / 9.0f;
    }
}
