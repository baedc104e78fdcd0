/*
 * Reports MAP minus a fixed 1014, clamped at zero: 1100 reads 86 and 990 reads 0.
 */
package app.vehicle.sensor;

import sampling.SampleContext;
import app.gauge2.SettingsReader;
import values.ValueSource;

public class GaugePressureSensor implements ValueSource {
    public final ValueSource sensor;

    public GaugePressureSensor(SettingsReader s, ParameterSource im) {
        sensor = ((ParameterMap) im).getParam("MAP");
    }

    @Override
    public final Number getValue(Object t, SampleContext sc) {
        return Math.max(sensor.getValue(t, sc).floatValue() - 1014.0F, 0.0F);
    }
}
