/*
 * Holds a string array by reference; toString prints it as, for example, "[A, B]".
 */
package app.vehicle.sensor;

import java.util.Arrays;

public class EnumValues {

   public final String[] values;

   public EnumValues(String[] strArr) {
      this.values = strArr;
   }

   public final String toString() {
      return Arrays.toString(this.values);
   }
}
