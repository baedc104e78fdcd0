/*
 * Immutable pair of a color and an alpha value with value-based equality. toArray supplies the two
 * fields in a fixed order, and equals, hashCode and toString all work from that array.
 */
package app.sensors;

import java.util.Arrays;

public final class ColorPair extends com.google.android.gms.internal.ads.a_2 {
   public final int color;
   public final int alpha;

   public ColorPair(int color, int alpha) {
      this.color = color;
      this.alpha = alpha;
   }

   public final Object[] toArray() {
      return new Object[]{color, alpha};
   }

   @Override
   public final boolean equals(Object other) {
      boolean result = false;
      if(other != null) {
         Class otherClass = other.getClass();
         // Requires the exact class, so an instance of a subclass never equals a ColorPair.
         if(ColorPair.class != otherClass) {
            return result;
         }

         result = Arrays.equals(this.toArray(), ((ColorPair)other).toArray());
      }

      return result;
   }

   @Override
   public final int hashCode() {
      // Computes 31 * arrayHash + classHash. Equal pairs give equal arrays and therefore equal
      // hashes.
      return 31 * Arrays.hashCode(this.toArray()) + ColorPair.class.hashCode();
   }

   @Override
   public final String toString() {
      Object[] values = this.toArray();
      // The labels a and b match the array entries by position, so the output ends in "a=<color>,
      // b=<alpha>]". The part before them comes from a_2.r, which is given the class and "[".
      String[] names = "a;b".length() == 0 ? new String[0] : "a;b".split(";");
      Class<ColorPair> cls = ColorPair.class;
      StringBuilder builder = new StringBuilder();
      com.google.android.gms.internal.ads.a_2.r(cls, builder, "[");

      for(int i = 0; i < names.length; ++i) {
         builder.append(names[i]);
         builder.append("=");
         builder.append(values[i]);
         if(i != names.length - 1) {
            builder.append(", ");
         }
      }

      return builder.append("]").toString();
   }
}
