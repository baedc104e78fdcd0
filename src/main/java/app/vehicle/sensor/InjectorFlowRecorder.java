/*
 * Feeds an InjectorAirFlowSensor built from the given inputs into FuelRateSink packet processing.
 */
package app.vehicle.sensor;

import app.gauge2.SettingsReader;

public class InjectorFlowRecorder extends FuelRateSink {
    private InjectorFlowRecorder(SettingsReader s, ParameterSource im) {
        super(new InjectorAirFlowSensor(s, im), 0);
    }
}
