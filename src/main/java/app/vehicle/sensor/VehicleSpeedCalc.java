/*
 * Feeds each VSS$CAL reading, with its time, into a sample window and returns a figure computed
 * from that window and scaled by ACCEL_SCALE. Subclasses choose the window and may override
 * computeSpeed.
 */
package app.vehicle.sensor;

import app.listeners.UnitFormatter;
import app.listeners.Units;
import app.gesture.FloatPoint;
import sampling.SampleContext;
import values.ValueSource;
import math.curve.SampleWindow;

public abstract class VehicleSpeedCalc implements ValueSource {

   // Scale from a speed change in km/h per nanosecond to g.
   public static final float ACCEL_SCALE;
   public final FloatPoint point;
   public final SampleWindow window;
   public final ValueSource calParam;

   static {
      UnitFormatter unitFormatter = Units.noUnit;
      // This equals 1e9 / 35.304, which is about 2.83e7.
      ACCEL_SCALE = 1.0E9f / (1L * 3.6f * 9.80665f);
   }

   public VehicleSpeedCalc(SampleWindow sampleWindow, ParameterSource parameterSource) {
      this.point = new FloatPoint(0);
      this.window = sampleWindow;
      this.calParam = ((ParameterMap) parameterSource).getParam("VSS$CAL");
   }

   public Number computeSpeed() {
      SampleWindow sampleWindow = this.window;
      FloatPoint floatPoint = this.point;
      // point is a single reused instance, and the x it holds after this call is the value that
      // gets scaled.
      androidx.emoji2.text.f_2.c(sampleWindow, floatPoint);
      return Float.valueOf(floatPoint.x * ACCEL_SCALE);
   }

   @Override // values.ValueSource
   public final Number getValue(Object packet, SampleContext ctx) {
      float speed = this.calParam.getValue(packet, ctx).floatValue();
      long now = ctx.nanos;
      SampleWindow window = this.window;
      window.add(now, speed);
      // getValue is final, so a subclass can change the result only through computeSpeed.
      return computeSpeed();
   }
}
