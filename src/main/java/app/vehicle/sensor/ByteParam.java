/*
 * Turns each raw result into a number through its value source and stores that number as the
 * parameter's current value.
 */
package app.vehicle.sensor;

import binary.ParameterBase;
import sampling.SampleContext;
import timing.Timestamp;
import values.ValueSource;
import net.melmeza.melmeza.parameters.Parameter;

public abstract class ByteParam extends ParameterBase {

   /**
    * Receives the raw bytes of each result; AccelParam narrows it to a PacketProcessor.
    */
   public final ValueSource valueSource;

   public ByteParam(Parameter parameter, ValueSource valueSource) {
      super(parameter);
      this.valueSource = valueSource;
   }

   @Override // app.protocol.DataHandler
   public void onResult(byte[] bArr, Timestamp time) {
      SampleContext sampleContext = SampleContext.of(time);
      Number value = this.valueSource.getValue(bArr, sampleContext);
      this.parameters.setCurrentValue(value);
   }

   public final Number getValue(Object packet, SampleContext ctx) {
      // Always throws, so values reach the parameter only through onResult.
      throw new UnsupportedOperationException();
   }
}
