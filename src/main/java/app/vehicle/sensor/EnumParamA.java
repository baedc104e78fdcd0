/*
 * Named ReflectiveParamBase subclass with no behaviour of its own; its constructor arguments pass
 * straight through.
 */
package app.vehicle.sensor;

import app.gauge2.SettingsReader;

public final class EnumParamA extends ReflectiveParamBase {
   public EnumParamA(String str, ValueListener2 valueListener2, Class<?> cls, Object[] objArr, SettingsReader settingsReader) {
      super(str, valueListener2, cls, objArr, settingsReader);
   }
}
