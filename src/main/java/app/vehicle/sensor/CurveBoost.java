/*
 * Curve that pairs input 0 with 1.3 and input 5 with 0.71, applied to the first source value.
 */
package app.vehicle.sensor;

import app.gauge2.SettingsReader;

public class CurveBoost extends CurveParam {
   public CurveBoost(SettingsReader settingsReader, ParameterSource parameterSource) {
      super(parameterSource, Float.valueOf(1.3f), Float.valueOf(0.71f));
   }
}
