/*
 * Calculator on a three-sample window. getValue still records each reading but returns 0, while
 * getNumber gives the base window result.
 */
package app.vehicle.sensor;

import app.gauge2.SettingsReader;
import math.curve.SampleWindow;

public class ZeroSpeedCalc extends VehicleSpeedCalc implements NumberSource {
   public ZeroSpeedCalc(SettingsReader settingsReader, ParameterSource parameterSource) {
      super(new SampleWindow(3), parameterSource);
   }

   @Override // app.vehicle.sensor.NumberSource
   public final Number getNumber() {
      // super bypasses the override below, so this returns the computed window value rather than
      // 0.
      return super.computeSpeed();
   }

   @Override // app.vehicle.sensor.VehicleSpeedCalc
   public final Number computeSpeed() {
      return 0;
   }
}
