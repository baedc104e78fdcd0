/*
 * Reports MAP as a percentage of 1020, so 1020 reads 100 and 510 reads 50; getValue stays
 * overridable for subclasses.
 */
package app.vehicle.sensor;

import sampling.SampleContext;
import app.gauge2.SettingsReader;
import values.ValueSource;

public class MapPercentSensor implements ValueSource {
    public final ValueSource sensor;

    public MapPercentSensor(SettingsReader s, ParameterSource im) {
        sensor = ((ParameterMap) im).getParam("MAP");
    }

    @Override
    public Number getValue(Object t, SampleContext sc) {
        return sensor.getValue(t, sc).floatValue() / 1020.0F * 100.0F;
    }
}
