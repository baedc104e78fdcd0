/*
 * Builds ReflectiveParamBase tasks: VSS$CAL with an ErrorActionHandler and AccelParam unless
 * typeIndex is 1, INJ$FR with a ServiceDispatcher, or any caller-defined command. FuelFlowTask
 * does the reverse and picks AccelParam only for index 0.
 */
package app.vehicle.sensor;

import app.fuel.ServiceDispatcher;
import app.sensors.ErrorActionHandler;
import app.gauge2.SettingsReader;

public final class SensorInitTask extends ReflectiveParamBase {
    public SensorInitTask(int typeIndex, SettingsReader s, Class accelType) {
        super("VSS$CAL",
                new ErrorActionHandler(typeIndex, 6),
                typeIndex != 1 ? AccelParam.class : accelType,
                null, s);
    }

    public SensorInitTask(SettingsReader s, Class injFrType) {
        super("INJ$FR", new ServiceDispatcher(26), injFrType, null, s);
    }

    public SensorInitTask(String cmd, ValueListener2 listener, Class paramClass, Object[] extra, SettingsReader s) {
        super(cmd, listener, paramClass, extra, s);
    }
}
