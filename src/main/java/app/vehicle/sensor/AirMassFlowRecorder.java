/*
 * Feeds an AirMassFlowSensor built from the given settings and parameters into FuelRateSink packet
 * processing.
 */
package app.vehicle.sensor;

import app.gauge2.SettingsReader;

public class AirMassFlowRecorder extends FuelRateSink {
    private AirMassFlowRecorder(SettingsReader s, ParameterSource im) {
        super(new AirMassFlowSensor(s, im, 0), 0);
    }

}
