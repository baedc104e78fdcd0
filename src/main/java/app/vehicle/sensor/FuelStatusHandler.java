package app.vehicle.sensor;

import app.main.ConfigSync;
import sampling.SampleContext;
import signal.SignalEvent;
import signal.SignalLevel;
import signal.SignalQueue;
import channel.SignalChannel;
import net.melmeza.melmeza.parameters.Parameter;
import packet.PacketListener;

public class FuelStatusHandler implements PacketListener {

   public final SignalChannel dispatcher;
   public final Parameter modeParam;

   public FuelStatusHandler(ParameterSource parameterSource) {
      ConfigSync configSync = ConfigSync.INSTANCE;
      this.dispatcher = new SignalChannel(configSync, 8);
      // VT$S must map to a ParamValueGetter, or the cast throws.
      this.modeParam = ((ParamValueGetter) ((ParameterMap) parameterSource).getParam("VT$S")).value;
   }

   @Override // packet.PacketListener
   public final void process(byte[] bArr, SampleContext sampleContext) {
      SignalChannel eventQueue = this.dispatcher;
      // Mode 1 means HIGH and anything else LOW. The event is pushed only if the queue accepts
      // that level.
      SignalLevel signalLevel = this.modeParam.value.intValue() == 1 ? SignalLevel.HIGH : SignalLevel.LOW;
      SignalQueue signalQueue = (SignalQueue) eventQueue.queue;
      if (signalQueue.accepts(signalLevel)) {
         signalQueue.push(new SignalEvent(signalLevel, sampleContext));
      }
   }
}
