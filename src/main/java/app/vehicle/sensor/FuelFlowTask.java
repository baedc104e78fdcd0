/*
 * Declares the FL$FLW task: typeIndex 0 selects AccelParam and any other index selects the given
 * accelType, with a matching RangeCheckHandler.
 */
package app.vehicle.sensor;

import app.gauge2.SettingsReader;

public final class FuelFlowTask extends ReflectiveParamBase {

    public FuelFlowTask(int typeIndex, SettingsReader s, Class accelType) {
        super("FL$FLW",
                new RangeCheckHandler(typeIndex, s),
                typeIndex == 0 ? AccelParam.class : accelType,
                null, s);
    }
}
