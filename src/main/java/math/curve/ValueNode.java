/*
 * Immutable pairing of a numeric input value with a float position, used as a PiecewiseMapping
 * node. Equality, hashing and text form all use exactly those two fields.
 */
package math.curve;

import java.util.Arrays;

public final class ValueNode extends com.google.android.gms.internal.ads.a_2 {
   public final Number value;
   public final float position;

   public ValueNode(Number value, float position) {
      this.value = value;
      this.position = position;
   }

   @Override
   public final boolean equals(Object obj) {
      boolean z = false;
      // Only exactly the same class matches. Values compare with Number.equals, so Integer 1 and
      // Float 1.0 are not equal.
      if (!(obj == null || ValueNode.class != obj.getClass())) {
         Object[] obj1 = new Object[]{this.value, Float.valueOf(this.position)};
         ValueNode valueNodeObj = (ValueNode) obj;
         Object[] obj2 = new Object[]{valueNodeObj.value, Float.valueOf(valueNodeObj.position)};
         z = Arrays.equals(obj1, obj2);
      }
      return z;
   }

   @Override
   public final int hashCode() {
      // Mixes the class hash with 31 times the hash of both fields, which keeps it consistent with
      // equals.
      return ValueNode.class.hashCode() + (Arrays.hashCode(new Object[]{this.value, Float.valueOf(this.position)}) * 31);
   }

   @Override
   public final String toString() {
      Object[] objArr = new Object[]{this.value, Float.valueOf(this.position)};
      // The labels "a" and "b" pair, by index, with value and position in objArr.
      String[] strArr = "a;b".length() == 0 ? new String[0] : "a;b".split(";");
      StringBuilder stringBuilder = new StringBuilder();
      com.google.android.gms.internal.ads.a_2.r(ValueNode.class, stringBuilder, "[");
      // Appends each label=field pair with a comma between them, for example "a=5, b=0.5", then
      // closes with "]".
      for (int i = 0; i < strArr.length; i++) {
         stringBuilder.append(strArr[i]).append("=").append(objArr[i]);
         if (i != strArr.length - 1) {
            stringBuilder.append(", ");
         }
      }
      return stringBuilder.append("]").toString();
   }
}
