/*
 * On every data result, maps the VT$S parameter's current value to a signal level. It publishes
 * that level on the ConfigSync source, stamped with the result's time.
 */
package app.vehicle.sensor;

import app.main.ConfigSync;
import sampling.SampleContext;
import signal.LevelEvent;
import signal.SignalLevel;
import signal.SignalSource;
import net.melmeza.melmeza.parameters.Parameter;
import app.protocol.DataHandler;
import timing.Timestamp;

public class FuelStatusHandler implements DataHandler {

   public final SignalSource dispatcher;
   public final Parameter modeParam;

   public FuelStatusHandler(ParameterSource parameterSource) {
      ConfigSync configSync = ConfigSync.INSTANCE;
      this.dispatcher = configSync;
      // The VT$S entry must be a ParamValueGetter. A missing entry throws NullPointerException,
      // and an entry of another type throws ClassCastException.
      this.modeParam = ((ParamValueGetter) ((ParameterMap) parameterSource).getParam("VT$S")).value;
   }

   @Override // app.protocol.DataHandler
   public final void onResult(byte[] bArr, Timestamp time) {
      SampleContext sampleContext = SampleContext.of(time);
      SignalSource eventQueue = this.dispatcher;
      // Mode 1 means HIGH and anything else LOW. The event is published only when the level
      // changes.
      SignalLevel signalLevel = this.modeParam.value.intValue() == 1 ? SignalLevel.HIGH : SignalLevel.LOW;
      SignalSource signalQueue = eventQueue;
      // Comparing with the source's current level first means a steady mode produces one event
      // rather than one event per result.
      if (signalQueue.level.get() != signalLevel) {
         signalQueue.publish(new LevelEvent(signalLevel, sampleContext));
      }
   }
}
