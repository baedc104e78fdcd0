/*
 * Carries one submitted value. onInterpolated writes the interpolator's progress into result slot
 * 0 and the value into slot 1, so result needs at least two slots. accept passes the value to a
 * FloatConsumer target.
 */
package glrender;

import net.melmeza.melmeza.gauge.GaugeInterpolator;
import net.melmeza.melmeza.gauge.InterpolationCallback;
import net.melmeza.melmeza.parameters.FloatConsumer;
import net.melmeza.melmeza.system.Callback;

public final class SmoothingUpdater implements InterpolationCallback, Callback {
   public SmoothingUpdater(float v) {
      this.v = v;
   }

   public final float v;

   @Override
   public void onInterpolated(GaugeInterpolator interpolator, Float[] result) {
      result[0] = interpolator.progress;
      result[1] = v;
   }

   @Override
   public void accept(Object target) {
      ((FloatConsumer) target).accept(v);
   }
}
