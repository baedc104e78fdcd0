/*
 * A value source that can also turn a raw packet into a value for a given parameter.
 */
package app.vehicle.sensor;

import net.melmeza.melmeza.parameters.Parameter;
import sampling.SampleContext;
import values.ValueSource;

public interface PacketProcessor extends ValueSource {

    void process(Parameter param, byte[] data, SampleContext sampleContext);
}
