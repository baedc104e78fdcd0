/*
 * Scales the FL$FLW value: it divides by an integer setting that defaults to 4, multiplies by 1000
 * and divides by 60.
 */
package app.vehicle.sensor;

import app.gauge2.SettingsReader;
import sampling.SampleContext;
import values.ValueSource;

public class FuelFlowCalc implements ValueSource {

   public final int fuelScale;
   public final ValueSource flowParam;

   public FuelFlowCalc(SettingsReader settingsReader, ParameterSource parameterSource) {
      this.fuelScale = ((Integer) settingsReader.getValue(2131952506, 4)).intValue();
      this.flowParam = ((ParameterMap) parameterSource).getParam("FL$FLW");
   }

   @Override // values.ValueSource
   public final Number getValue(Object packet, SampleContext ctx) {
      float flow = (this.flowParam.getValue(packet, ctx).floatValue() / this.fuelScale) * 1000.0f;
      // Example: a flow of 12 with scale 4 gives 12 / 4 * 1000 / 60 = 50. A scale of 0 yields
      // infinity or NaN under float division.
      return flow / 60.0f;
   }
}
