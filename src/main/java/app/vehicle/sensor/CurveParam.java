/*
 * Reads a number from one underlying source and returns it passed through a FloatLinearMapping.
 */
package app.vehicle.sensor;

import sampling.SampleContext;
import values.ValueSource;
import math.curve.FloatLinearMapping;

public abstract class CurveParam implements ValueSource {

   public final FloatLinearMapping curve;

   public final ValueSource source;

   public CurveParam(ParameterSource parameterSource, FloatLinearMapping floatLinearMapping) {
      this.curve = floatLinearMapping;
      // Takes the first element of values() in iteration order; an empty collection throws
      // ArrayIndexOutOfBoundsException.
      this.source = ((ValueSource[]) parameterSource.values().toArray(new ValueSource[0]))[0];
   }

   @Override // values.ValueSource
   public final Number getValue(Object packet, SampleContext ctx) {
      Float value = this.source.getValue(packet, ctx).floatValue();
      return this.curve.interpolate(value);
   }

   public CurveParam(ParameterSource parameterSource, Float... fArr) {
      // The inputs are fixed at 0 and 5, and the varargs give the outputs at those two points.
      this(parameterSource, new FloatLinearMapping(new Float[]{Float.valueOf(0.0f), Float.valueOf(5.0f)}, fArr));
   }
}
