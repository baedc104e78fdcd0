/*
 * Windowed function that delegates to a NumberSource. result() asks the source for a number
 * without a packet, and getValue passes the source the sample cast from the packet.
 */
package app.vehicle.sensor;

import app.datalog.Sample;
import app.datalog.WindowedFunction;
import sampling.SampleContext;
import net.melmeza.melmeza.parameters.Parameter;

public class ConditionalParam extends WindowedFunction {

   public final NumberSource fallback;

   public ConditionalParam(Parameter parameter, NumberSource numberSource, Integer num) {
      super(parameter, num);
      this.fallback = numberSource;
   }

   @Override // app.datalog.WindowedFunction
   public final Number result() {
      return this.fallback.getNumber();
   }

   @Override // values.ValueSource
   public final Number getValue(Object packet, SampleContext ctx) {
      // A packet that is not a Sample throws ClassCastException.
      return this.fallback.getValue((Sample) packet, ctx);
   }
}
