/*
 * Appends each class and its name array to data as a new entry. The array is kept by reference and
 * later matched by identity, so callers must reuse the same array object.
 */
package app.vehicle.sensor;

import flags.ArrayAppender;
import app.ui.holder.IterableSource;

public final class ParamSetBuilder extends IterableSource {
   public final void addParam(Class cls, String... strArr) {
      ClassEnumEntry classEnumEntry = new ClassEnumEntry(cls, strArr);
      EnumValues[] enumValuesArr = (EnumValues[]) this.data;
      this.data = (EnumValues[]) ArrayAppender.append(enumValuesArr, classEnumEntry, EnumValues.class);
   }
}
