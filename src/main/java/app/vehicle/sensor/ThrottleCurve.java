/*
 * Curve defined by eleven points rather than two endpoints, built through FloatScale.
 */
package app.vehicle.sensor;

import app.gauge2.SettingsReader;
import math.curve.FloatLinearMapping;
import math.curve.FloatScale;

public class ThrottleCurve extends CurveParam {

   public ThrottleCurve(SettingsReader settingsReader, ParameterSource parameterSource) {
      super(parameterSource, buildCurve());
   }

   /**
    * The inputs rise from 0 to 1.12 while the outputs fall from 1.4 to 0.5. The outputs stay
    * between 1.005 and 0.995 for inputs from 0.2 to 0.7, then drop faster past 0.8.
    */
   private static FloatLinearMapping buildCurve() {
      FloatScale floatScale = new FloatScale();
      floatScale.addPoint(0.0f, 1.4f);
      floatScale.addPoint(0.05f, 1.2f);
      floatScale.addPoint(0.1f, 1.03f);
      floatScale.addPoint(0.15f, 1.01f);
      floatScale.addPoint(0.2f, 1.005f);
      floatScale.addPoint(0.45f, 1.0f);
      floatScale.addPoint(0.7f, 0.995f);
      floatScale.addPoint(0.75f, 0.99f);
      floatScale.addPoint(0.8f, 0.96f);
      floatScale.addPoint(0.92f, 0.8f);
      floatScale.addPoint(1.12f, 0.5f);
      return floatScale.buildInterpolator();
   }
}
