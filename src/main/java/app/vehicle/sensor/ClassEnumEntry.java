/*
 * Pairs a set of parameter names with the class to build for them.
 */
package app.vehicle.sensor;

public final class ClassEnumEntry extends EnumValues {

   public final Class valueClass;

   public ClassEnumEntry(Class cls, String[] strArr) {
      super(strArr);
      this.valueClass = cls;
   }
}
