/*
 * Multiplies the first value source offered by the parameter source by 14.7 and returns the float
 * product.
 */
package app.vehicle.sensor;

import sampling.SampleContext;
import app.gauge2.SettingsReader;
import values.ValueSource;

public class AfrScaledSensor implements ValueSource {
    public final ValueSource sensor;

    public AfrScaledSensor(SettingsReader s, ParameterSource im) {
        // Only vals[0] is kept, so an empty values() collection makes this line throw
        // ArrayIndexOutOfBoundsException.
        ValueSource[] vals = (ValueSource[]) im.values().toArray(new ValueSource[0]);
        sensor = vals[0];
    }

    @Override
    public final Number getValue(Object t, SampleContext sc) {
        return sensor.getValue(t, sc).floatValue() * 14.7F;
    }
}
