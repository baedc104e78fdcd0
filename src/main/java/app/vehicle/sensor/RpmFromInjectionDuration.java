/*
 * Multiplies REV by INJ$DUR and divides by 1200, reading both values from the same packet and
 * context.
 */
package app.vehicle.sensor;

import app.gauge2.SettingsReader;
import sampling.SampleContext;
import values.ValueSource;

public class RpmFromInjectionDuration implements ValueSource {

   public final ValueSource injectionDuration;
   public final ValueSource revParam;

   public RpmFromInjectionDuration(SettingsReader settingsReader, ParameterSource parameterSource) {
      ParameterMap params = (ParameterMap) parameterSource;
      this.injectionDuration = params.getParam("INJ$DUR");
      this.revParam = params.getParam("REV");
   }

   @Override // values.ValueSource
   public final Number getValue(Object packet, SampleContext ctx) {
      float dur = this.injectionDuration.getValue(packet, ctx).floatValue();
      float rev = this.revParam.getValue(packet, ctx).floatValue();
      // Example: rev 3000 and duration 2.4 give 3000 * 2.4 / 1200 = 6.0. A missing entry fails
      // earlier, at construction, through getParam.
      return (rev * dur) / 1200.0f;
   }
}
