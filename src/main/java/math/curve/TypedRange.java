/*
 * A range of two numbers stored in builder, with mode fixing the boxed type: 0 Double, 1 Float, 2
 * Integer, and any other value Long. isZero tests inclusive containment, getZero returns the span,
 * and negate returns the offset from the lower end. Both the value and the array must match the
 * mode, or the casts throw ClassCastException.
 */
package math.curve;

import app.notification.NotificationStyle;

public final class TypedRange extends NotificationStyle {

   public final int mode;

   public TypedRange(Number[] numbers, int mode) {
      super(numbers, false);
      this.mode = mode;
   }

   @Override
   public final boolean isZero(Number value) {
      // Both ends count as inside. For Integer range [10,20], the values 10, 15 and 20 return
      // true, and 21 returns false.
      switch (this.mode) {
         case 0: {
            Double d = (Double) value;
            Double[] range = (Double[]) (Number[]) this.builder;
            return d >= range[0] && d <= range[1];
         }
         case 1: {
            Float f = (Float) value;
            Float[] range = (Float[]) (Number[]) this.builder;
            return f >= range[0] && f <= range[1];
         }
         case 2: {
            Integer integer = (Integer) value;
            Integer[] range = (Integer[]) (Number[]) this.builder;
            return integer.intValue() >= range[0].intValue() && integer.intValue() <= range[1].intValue();
         }
         default: {
            Long l = (Long) value;
            Long[] range = (Long[]) (Number[]) this.builder;
            return l >= range[0] && l <= range[1];
         }
      }
   }

   @Override
   public final Number getZero() {
      // Returns the upper end minus the lower end. Integer [10,20] gives 10. A reversed range
      // gives a negative span, and Integer or Long spans wrap on overflow.
      switch (this.mode) {
         case 0: {
            Double[] range = (Double[]) (Number[]) this.builder;
            return range[1] - range[0];
         }
         case 1: {
            Float[] range = (Float[]) (Number[]) this.builder;
            return range[1] - range[0];
         }
         case 2: {
            Integer[] range = (Integer[]) (Number[]) this.builder;
            return range[1].intValue() - range[0].intValue();
         }
         default: {
            Long[] range = (Long[]) (Number[]) this.builder;
            return range[1] - range[0];
         }
      }
   }

   @Override
   public final Number negate(Number value) {
      // Returns the value minus the lower end. With Integer [10,20], 15 gives 5 and 4 gives -6.
      switch (this.mode) {
         case 0:
            return (Double) value - ((Double[]) (Number[]) this.builder)[0];
         case 1:
            return (Float) value - ((Float[]) (Number[]) this.builder)[0];
         case 2:
            return ((Integer) value).intValue() - ((Integer[]) (Number[]) this.builder)[0].intValue();
         default:
            return (Long) value - ((Long[]) (Number[]) this.builder)[0];
      }
   }
}
