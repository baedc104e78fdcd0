/*
 * Passes the command, listener, parameter class, extra arguments and settings straight to
 * ReflectiveParamBase.
 */
package app.vehicle.sensor;

import app.gauge2.SettingsReader;

public final class SensorTask extends ReflectiveParamBase {
    public SensorTask(String cmd, ValueListener2 listener, Class paramClass, Object[] extra, SettingsReader s) {
        super(cmd, listener, paramClass, extra, s);
    }
}
