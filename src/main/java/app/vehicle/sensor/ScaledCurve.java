/*
 * Curve whose output at input 5 is twice its output at input 0.
 */
package app.vehicle.sensor;

import app.gauge2.SettingsReader;

public class ScaledCurve extends CurveParam {
   public ScaledCurve(SettingsReader settingsReader, ParameterSource parameterSource) {
      super(parameterSource, Float.valueOf(0.6802721f), Float.valueOf(1.3605442f));
   }
}
