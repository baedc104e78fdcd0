/*
 * HashMap lookup that throws NullPointerException for a missing key and ClassCastException for an
 * entry that is not a ValueSource.
 */
package app.vehicle.sensor;

import java.util.HashMap;
import java.util.Objects;

import values.ValueSource;

public final class ParameterMap extends HashMap implements ParameterSource {
   public final ValueSource getParam(String str) {
      Object obj = get(str);
      Objects.requireNonNull(obj);
      return (ValueSource) obj;
   }
}
