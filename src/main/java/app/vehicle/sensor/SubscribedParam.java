/*
 * NumericFunction whose value is whatever the wrapped source returns for the packet cast to
 * Sample; other packet types throw ClassCastException.
 */
package app.vehicle.sensor;

import app.datalog.NumericFunction;
import app.datalog.Sample;
import sampling.SampleContext;
import values.ValueSource;
import net.melmeza.melmeza.parameters.Parameter;

public class SubscribedParam extends NumericFunction {

   public final ValueSource source;

   public SubscribedParam(Parameter parameter, ValueSource valueSource) {
      super(parameter);
      this.source = valueSource;
   }

   @Override // values.ValueSource
   public final Number getValue(Object packet, SampleContext ctx) {
      return this.source.getValue((Sample) packet, ctx);
   }
}
