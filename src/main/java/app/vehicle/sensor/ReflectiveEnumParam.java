/*
 * Named ReflectiveParam subclass; all of its behaviour comes from the base.
 */
package app.vehicle.sensor;

public final class ReflectiveEnumParam extends ReflectiveParam {
   public ReflectiveEnumParam(Class cls, String[] strArr) {
      super(cls, strArr);
   }
}
