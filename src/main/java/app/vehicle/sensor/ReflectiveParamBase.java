/*
 * Builds a parameter object in two reflective steps. A registered listener fills a ParamSetBuilder
 * with name arrays, each paired with a value-source class. instantiate finds the class for a given
 * array and constructs it from the settings and the parameter map. It then constructs the target
 * type from the parameter, that source and any extra arguments. matches selects objects of the
 * target type whose parameter carries this name.
 */
package app.vehicle.sensor;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.util.Arrays;

import app.gauge2.SettingsReader;
import app.ui.holder.IterableSource;
import binary.ParameterBase;
import com.google.android.gms.internal.ads.a_2;
import flags.ArrayAppender;
import signal.FilterBase;
import values.ValueSource;
import net.melmeza.melmeza.parameters.Parameter;

public abstract class ReflectiveParamBase extends FilterBase {

   public final String paramName;
   public final Object[] extraArgs;
   public final SettingsReader paramGetter;

   public ReflectiveParamBase(String str, ValueListener2 valueListener2, Class<?> cls, Object[] objArr, SettingsReader settingsReader) {
      super(7, cls, new ParamSetBuilder());
      this.paramName = str;
      this.extraArgs = objArr;
      this.paramGetter = settingsReader;
      // This runs inside the constructor, so the entries exist before instantiate is called.
      valueListener2.onRegister((ParamSetBuilder) this.holder);
   }

   public static Object instantiate(ReflectiveParamBase base, Parameter parameter, String[] paramNames, ParameterMap parameterMap) throws Exception {
      Class cls;
      String name = base.paramName;
      ValueSource valueSource;
      try {
         EnumValues[] valuesArr = (EnumValues[]) ((IterableSource) base.holder).data;
         if (valuesArr == null) {
            cls = null;
         } else {
            cls = null;
            // Entries are matched by array identity; the first match wins.
            for (EnumValues aValues : valuesArr) {
               if (paramNames == aValues.values) {
                  cls = ((ClassEnumEntry) aValues).valueClass;
                  break;
               }
            }
         }
         if (cls == null) {
            throw new NullPointerException("value getter class null, param=" + name + ", enums=" + Arrays.toString(paramNames));
         }
         // The value-source class must declare a (SettingsReader, ParameterSource) constructor.
         Constructor declaredConstructor = cls.getDeclaredConstructor(SettingsReader.class, ParameterSource.class);
         declaredConstructor.setAccessible(true);
         valueSource = (ValueSource) declaredConstructor.newInstance(base.paramGetter, parameterMap);
      } catch (Exception e2) {
         throw new Exception(a_2.u("CH_TR_DR_PA_IN_0, enum=", name), e2);
      }
      // The order matters: a PacketProcessor is declared as PacketProcessor even if it is also a
      // NumberSource, and NumberSource is chosen before plain ValueSource.
      Class cls2 = valueSource instanceof PacketProcessor ? PacketProcessor.class : valueSource instanceof NumberSource ? NumberSource.class : ValueSource.class;
      Class[] clsArr = {Parameter.class, cls2};
      Object[] objArr = {parameter, valueSource};
      Object[] objArr2 = base.extraArgs;
      try {
         if (objArr2 != null) {
            Class cls3 = Class.class;
            int length = objArr2.length;
            Object[] objArr3 = (Object[]) Array.newInstance(cls3, length);
            for (int i = 0; i < length; i++) {
               // getDeclaredConstructor matches exact types, so each extra argument's runtime
               // class must appear as it is. For example, an Integer with a NumberSource looks up
               // (Parameter, NumberSource, Integer), the shape ConditionalParam declares. A null
               // extra argument throws here and is wrapped.
               objArr3[i] = objArr2[i].getClass();
            }
            clsArr = (Class[]) ArrayAppender.concat(new Class[][]{clsArr, (Class[]) objArr3});
            objArr = ArrayAppender.concat(objArr, objArr2);
         }
         Constructor declaredConstructor2 = ((Class) base.type).getDeclaredConstructor(clsArr);
         declaredConstructor2.setAccessible(true);
         return declaredConstructor2.newInstance(objArr);
      } catch (Exception e3) {
         throw new Exception(a_2.u("CH_TR_DR_PA_IN_1, enum=", name), e3);
      }
   }

   @Override // signal.FilterBase
   public final boolean matches(Object obj) {
      // Both the type and the name must match; the name is compared with equals against
      // parameters.name2.
      return ((Class) this.type).isInstance(obj) && ((ParameterBase) obj).parameters.name2.equals(this.paramName);
   }
}
