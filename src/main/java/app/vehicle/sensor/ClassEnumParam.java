/*
 * Named ReflectiveParam subclass; all of its behaviour comes from the base.
 */
package app.vehicle.sensor;

public final class ClassEnumParam extends ReflectiveParam {
   public ClassEnumParam(Class cls, String[] strArr) {
      super(cls, strArr);
   }
}
