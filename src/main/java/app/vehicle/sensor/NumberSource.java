/*
 * Value source that can also supply a number without any packet.
 */
package app.vehicle.sensor;

import values.ValueSource;

public interface NumberSource extends ValueSource {
   Number getNumber();
}
