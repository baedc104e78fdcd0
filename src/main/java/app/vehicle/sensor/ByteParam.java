package app.vehicle.sensor;

import binary.ParameterBase;
import sampling.SampleContext;
import values.ValueSource;
import net.melmeza.melmeza.parameters.Parameter;
import packet.PacketListener;

public abstract class ByteParam extends ParameterBase implements PacketListener {

   public final ValueSource valueSource;

   public ByteParam(Parameter parameter, ValueSource valueSource) {
      super(parameter);
      this.valueSource = valueSource;
   }

   @Override // packet.PacketListener
   public void process(byte[] bArr, SampleContext sampleContext) {
      Number value = this.valueSource.getValue(bArr, sampleContext);
      this.parameters.setCurrentValue(value);
   }

   @Override // values.ValueSource
   public final Number getValue(Object packet, SampleContext ctx) {
      // Read values through the parameter, not through this source.
      throw new UnsupportedOperationException();
   }
}
