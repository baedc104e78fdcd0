/*
 * Double-precision linear mapping from the first range onto the second, built the same way as
 * FloatLinearMapping. The scale is stored in cache, so copy or recompute must run before
 * interpolate.
 */
package math.curve;

import app.notification.NotificationStyle;

import parameters.CollectionView;

public final class DoubleLinearMapping extends CollectionView {

   public DoubleLinearMapping(Number[] numbers, Number[] numbers2) {
      super(numbers, numbers2);
   }

   @Override
   public final CollectionView copy() {
      // Recomputes the cached ratio and returns this same instance, not a new object.
      this.recompute();
      return this;
   }

   public final void recompute() {
      // A first range with zero span divides by zero, which gives Infinity or NaN under double
      // arithmetic.
      double scale = ((NotificationStyle) this.second).getZero().doubleValue() / ((NotificationStyle) this.first).getZero().doubleValue();
      this.cache = scale;
   }

   public final Double interpolate(Number value) {
      double cached = (Double) (Number) this.cache;
      // Offset from the first range, via negate, times the ratio, added to the second range's
      // start. With spans 10 to 100 and start 5, value 3 relative to the first range gives 5 +
      // 3*10 = 35.
      double scaled = ((NotificationStyle) this.first).negate(value).doubleValue() * cached;
      double result = ((Number[]) ((NotificationStyle) this.second).builder)[0].doubleValue() + scaled;
      return result;
   }


}
