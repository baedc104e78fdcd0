/*
 * FilterBase over a class and one set of names; create() builds an instance of that class
 * reflectively from a ParameterMap.
 */
package app.vehicle.sensor;

import java.lang.reflect.Constructor;
import java.util.Arrays;

import flags.ArrayAppender;
import app.ui.holder.IterableSource;
import signal.FilterBase;

public abstract class ReflectiveParam extends FilterBase {

   public ReflectiveParam(Class cls, String... strArr) {
      super(7, cls, buildHolder(strArr));
   }

   /**
    * Gives a fresh IterableSource whose data becomes a one-entry EnumValues array for these names.
    */
   private static IterableSource buildHolder(String[] strArr) {
      EnumValues enumValues = new EnumValues(strArr);
      IterableSource iterableSource = new IterableSource();
      EnumValues[] enumValuesArr = (EnumValues[]) iterableSource.data;
      iterableSource.data = (EnumValues[]) ArrayAppender.append(enumValuesArr, enumValues, EnumValues.class);
      return iterableSource;
   }

   public Object create(ParameterMap parameterMap) throws Exception {
      try {
         Constructor declaredConstructor = ((Class) this.type).getDeclaredConstructor(ParameterSource.class);
         // This lets a constructor that is not public be used as well.
         declaredConstructor.setAccessible(true);
         return declaredConstructor.newInstance(parameterMap);
      } catch (Exception e2) {
         // Any failure, including a missing constructor, is rethrown with the names listed and the
         // cause kept.
         throw new Exception("CH_TR_DR_CH, dep=" + Arrays.toString((EnumValues[]) ((IterableSource) this.holder).data), e2);
      }
   }
}
