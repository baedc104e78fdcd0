/*
 * Exposes its parameters as a collection of values.
 */
package app.vehicle.sensor;

import java.util.Collection;

public interface ParameterSource {
   Collection values();
}
