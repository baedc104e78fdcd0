/*
 * Chooses the value source a ParameterBase contributes: in mode 0 the object itself, otherwise a
 * getter over its parameter's current value.
 */
package app.vehicle.sensor;

import app.gauge2.ParamRegistry;
import app.notification.NotificationStyle;
import binary.ParameterBase;
import values.ValueSource;

public final class EnumAdapter extends NotificationStyle {
   public final int mode;

   public EnumAdapter(ParamRegistry registry, int mode) {
      super(registry, false);
      this.mode = mode;
   }

   @Override // app.notification.NotificationStyle
   public final ValueSource createDrawable(ParameterBase parameterBase) {
      switch (this.mode) {
         case 0:
            // Mode 0 requires the ParameterBase to implement ValueSource, or the cast fails.
            return (ValueSource) parameterBase;
         default:
            return new ParamValueGetter(parameterBase.parameters);
      }
   }
}
