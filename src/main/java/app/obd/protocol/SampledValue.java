/*
 * RawValue that also carries a sample count; getValue returns that count, not the value passed to
 * the superclass.
 */
package app.obd.protocol;

import net.melmeza.melmeza.obd.obd1.RawValue;

public final class SampledValue extends RawValue {
    public final int sampleCount;

    public SampledValue(int value, int sampleCount) {
        super(value);
        this.sampleCount = sampleCount;
    }

    @Override
    public final int getValue() {
        return this.sampleCount;
    }
}
