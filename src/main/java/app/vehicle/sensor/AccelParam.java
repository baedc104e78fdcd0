package app.vehicle.sensor;

import sampling.SampleContext;
import net.melmeza.melmeza.parameters.Parameter;

public class AccelParam extends ByteParam {
   public AccelParam(Parameter parameter, PacketProcessor packetProcessor) {
      super(parameter, packetProcessor);
   }

   @Override // packet.PacketListener
   public final void process(byte[] bArr, SampleContext sampleContext) {
      ((PacketProcessor) this.valueSource).process(this.parameters, bArr, sampleContext);
   }
}
