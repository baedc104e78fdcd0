/*
 * Reports a sample's integer sum divided by its count, and falls back to 500 when the count is
 * zero.
 */
package app.vehicle.sensor;

import app.datalog.NumericFunction;
import app.datalog.Sample;
import app.gauge2.ParamRegistry;
import sampling.SampleContext;

public class LatencyParam extends NumericFunction {
   public LatencyParam(ParamRegistry paramRegistry) {
      super(paramRegistry.require("LAT"));
   }

   @Override // values.ValueSource
   public final Number getValue(Object packet, SampleContext ctx) {
      Sample sample = (Sample) packet;
      int i = sample.count;
      // Integer division truncates: a sum of 1050 over a count of 4 gives 262.
      return i == 0 ? 500 : Integer.valueOf(sample.sum / i);
   }
}
