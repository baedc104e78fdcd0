/*
 * Ignores the packet and the context, and returns the wrapped parameter's value as it stands at
 * call time.
 */
package app.vehicle.sensor;

import sampling.SampleContext;
import values.ValueSource;
import net.melmeza.melmeza.parameters.Parameter;

public class ParamValueGetter implements ValueSource {

   public final Parameter value;

   public ParamValueGetter(Parameter parameter) {
      this.value = parameter;
   }

   @Override // values.ValueSource
   public final Number getValue(Object packet, SampleContext ctx) {
      return this.value.value;
   }
}
