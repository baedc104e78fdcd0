/*
 * Forwards each raw result, with the parameter and a context built from its timestamp, to a
 * PacketProcessor, which then sets the parameter value itself.
 */
package app.vehicle.sensor;

import sampling.SampleContext;
import timing.Timestamp;
import net.melmeza.melmeza.parameters.Parameter;

public class AccelParam extends ByteParam {
   public AccelParam(Parameter parameter, PacketProcessor packetProcessor) {
      super(parameter, packetProcessor);
   }

   @Override // app.protocol.DataHandler
   public final void onResult(byte[] bArr, Timestamp time) {
      ((PacketProcessor) this.valueSource).process(this.parameters, bArr, SampleContext.of(time));
   }
}
