/*
 * Converts a raw reading through a polynomial evaluated in double precision, with offset 208; A=0
 * gives the constant term 155.04149.
 */
package net.melmeza.melmeza.obd.obd1;

import conversion.ValueConverter;

public class TemperatureConverter implements ValueConverter {

    @Override
    public final int getOffset() {
        return 208;
    }

    // Fifth-order polynomial in the raw sensor value
    @Override
    public final Number convert(int A) {
        double d = A;
        return (Math.pow(d, 2.0) * 0.03952185D + (155.04149D - 3.0414878D * d) - Math.pow(d, 3.0) * 2.9383913E-4D) + Math.pow(d, 4.0) * 1.0792568E-6D - Math.pow(d, 5.0) * 1.5618437E-9D;
    }

}
