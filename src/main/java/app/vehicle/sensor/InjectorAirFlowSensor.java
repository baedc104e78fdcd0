/*
 * Computes a flow from MAP, injector duration and REV. MAP goes through a two-point linear table,
 * is divided by 2999.2195 and square-rooted, then multiplied by the duration, REV and a scale
 * taken from settings.
 */
package app.vehicle.sensor;

import math.curve.FloatLinearMapping;
import sampling.SampleContext;
import app.gauge2.SettingsReader;
import values.ValueSource;

public class InjectorAirFlowSensor implements ValueSource {
    public final ValueSource revSensor;
    public final ValueSource mapSensor;
    public final ValueSource injDurSensor;
    public final FloatLinearMapping curveTable;
    public double scale;

    public InjectorAirFlowSensor(SettingsReader s, ParameterSource im) {
        // Maps 305 to 2489 and 1020 to 3068.
        curveTable = new FloatLinearMapping(new Float[]{305.0F, 1020.0F}, new Float[]{2489.0F, 3068.0F});
        revSensor = ((ParameterMap) im).getParam("REV");
        mapSensor = ((ParameterMap) im).getParam("MAP");
        injDurSensor = ((ParameterMap) im).getParam("INJ$DUR");
        // A setting value of 1.0 gives 1160/2000000 = 0.00058.
        scale = ((Float) s.getValue(2131952511, 1.0F) * 1160.0F) / 2000000.0;
    }

    @Override
    public final Number getValue(Object t, SampleContext sc) {
        final double flow = Math.sqrt(curveTable.interpolate(mapSensor.getValue(t, sc).floatValue()) / 2999.2195F)
                * injDurSensor.getValue(t, sc).doubleValue();
        return revSensor.getValue(t, sc).doubleValue() * flow * scale;
    }
}
