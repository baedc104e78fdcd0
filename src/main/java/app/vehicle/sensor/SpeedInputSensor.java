/*
 * Base for sensors that read engine and vehicle speed; REV and VSS are resolved once at
 * construction, so the source must be a ParameterMap.
 */
package app.vehicle.sensor;

import values.ValueSource;

public abstract class SpeedInputSensor implements ValueSource {
    public final ValueSource revSensor;
    public final ValueSource vssSensor;

    public SpeedInputSensor(ParameterSource im) {
        ParameterMap m = (ParameterMap) im;
        revSensor = m.getParam("REV");
        vssSensor = m.getParam("VSS");
    }
}
