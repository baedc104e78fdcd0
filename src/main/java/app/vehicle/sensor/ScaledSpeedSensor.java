/*
 * Multiplies the VSS value by a float setting that defaults to 1.0, and boxes the product as a
 * Float.
 */
package app.vehicle.sensor;

import app.gauge2.SettingsReader;
import sampling.SampleContext;
import values.ValueSource;

public class ScaledSpeedSensor implements ValueSource {

   public final float scale;
   public final ValueSource speedParam;

   public ScaledSpeedSensor(SettingsReader settingsReader, ParameterSource parameterSource) {
      this.scale = ((Float) settingsReader.getValue(2131952533, Float.valueOf(1.0f))).floatValue();
      this.speedParam = ((ParameterMap) parameterSource).getParam("VSS");
   }

   @Override // values.ValueSource
   public final Number getValue(Object packet, SampleContext ctx) {
      // Example: a reading of 80 with a setting of 1.05 gives 84.0.
      return Float.valueOf(this.speedParam.getValue(packet, ctx).floatValue() * this.scale);
   }
}
