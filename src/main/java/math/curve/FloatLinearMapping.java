/*
 * Maps a number from the first range onto the second as a float. recompute stores the ratio of the
 * second range's getZero to the first's in cache. interpolate then adds the second range's start
 * to the first range's negate(value) scaled by that ratio. The ratio must be stored before
 * interpolate runs.
 */
package math.curve;

import app.notification.NotificationStyle;

import parameters.CollectionView;

public class FloatLinearMapping extends CollectionView {
   public FloatLinearMapping(Number[] numbers, Number[] numbers2) {
      super(numbers, numbers2);
   }

   @Override
   public final CollectionView copy() {
      // Returns the same instance after refreshing the ratio, so the caller sees updated state.
      this.recompute();
      return this;
   }

   public final void recompute() {
      // Example: with TypedRange ranges [0,10] and [100,200], cache becomes 100/10 = 10.
      this.cache = ((NotificationStyle) this.second).getZero().floatValue() / ((NotificationStyle) this.first).getZero().floatValue();
   }

   public Float interpolate(Number value) {
      // Reads the ratio left by the most recent recompute. Without one, cache does not hold a
      // Float and the cast fails.
      float cached = (Float) (Number) this.cache;
      float scaled = ((NotificationStyle) this.first).negate(value).floatValue() * cached;
      float result = ((Number[]) ((NotificationStyle) this.second).builder)[0].floatValue() + scaled;

      return result;
   }


}
