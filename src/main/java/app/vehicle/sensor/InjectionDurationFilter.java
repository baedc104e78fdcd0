/*
 * Admits a sample only when INJ$DUR lies strictly between 1.5 and 3.0, in addition to whatever
 * GearSelectorFilter sets up.
 */
package app.vehicle.sensor;

import app.gauge2.SettingsReader;
import sampling.SampleContext;
import values.ValueSource;

public class InjectionDurationFilter extends GearSelectorFilter {

   public final ValueSource durationParam;

   public InjectionDurationFilter(SettingsReader settingsReader, ParameterSource parameterSource) {
      super(settingsReader, parameterSource);
      this.durationParam = ((ParameterMap) parameterSource).getParam("INJ$DUR");
   }

   @Override // app.vehicle.sensor.GearSelectorFilter
   public final boolean isEligible(Object packet, SampleContext ctx) {
      float dur = this.durationParam.getValue(packet, ctx).floatValue();
      // Both bounds are exclusive: 2.0 passes, while 1.5 and 3.0 do not.
      return dur < 3.0f && dur > 1.5d;
   }
}
