/*
 * ByteParam with no behaviour of its own: any ValueSource turns result bytes into the value.
 */
package app.vehicle.sensor;

import values.ValueSource;
import net.melmeza.melmeza.parameters.Parameter;

public class SimpleSpeedParam extends ByteParam {
   public SimpleSpeedParam(Parameter parameter, ValueSource valueSource) {
      super(parameter, valueSource);
   }
}
