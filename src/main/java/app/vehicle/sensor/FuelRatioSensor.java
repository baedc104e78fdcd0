/*
 * Collects two speed and fuel-flow pairs through getValue and turns them into fuel per distance in
 * getNumber, which also rewinds the write index.
 */
package app.vehicle.sensor;

import sampling.SampleContext;
import app.gauge2.SettingsReader;
import values.ValueSource;

public class FuelRatioSensor extends MathUtil implements NumberSource {
    public final ValueSource vssSensor;
    public final ValueSource flSensor;
    /**
     * The row selects the sample; column 0 holds speed and column 1 holds fuel flow.
     */
    public final Number[][] samples;
    public int index;
    public FuelRatioSensor(SettingsReader s, ParameterSource im) {
        samples = new Number[2][2];
        vssSensor = ((ParameterMap) im).getParam("VSS$CAL");
        flSensor = ((ParameterMap) im).getParam("FL$FLW");
    }

    @Override
    public final Number getNumber() {
        index = 0;
        // Both rows must be filled first, since unset entries are null and throw
        // NullPointerException.
        final double p2 = MathUtil.trapezoidArea(samples[0][1].doubleValue(), samples[1][1].doubleValue(), 1.0D);
        final double dist = MathUtil.trapezoidArea(samples[0][0].doubleValue(), samples[1][0].doubleValue(), 1.0D);
        double fuelRate = 0.0D;
        // A distance of 0 or less returns 0 instead of dividing.
        if (dist > 0.0D) {
            fuelRate = p2 / dist;
        }
        return Double.valueOf(fuelRate);
    }

    @Override
    public final Number getValue(Object t, SampleContext sc) {
        samples[index][0] = vssSensor.getValue(t, sc);
        // A third call before getNumber makes index 2 and throws ArrayIndexOutOfBoundsException.
        samples[index++][1] = flSensor.getValue(t, sc);
        return 0;
    }
}
