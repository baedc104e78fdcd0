/*
 * Turns raw speed results into a speed parameter and a distance stream. process scales the reading
 * and limits implausible jumps against lastSample. It then integrates distance from AccelBase's
 * sample by the trapezoid rule, sets the parameter and notifies weakly held observers. Events can
 * replace that base sample between calls.
 */
package app.vehicle.sensor;

import java.lang.ref.WeakReference;

import app.gauge2.SettingsReader;
import app.listeners.UnitFormatter;
import app.listeners.Units;
import app.log.Logger2;
import app.main.ConnectionHandler;
import app.main.ConnectionListener;
import app.main.EcuManager;
import signal.SignalLevel;
import sampling.SampleContext;
import net.melmeza.melmeza.parameters.Parameter;
import net.melmeza.melmeza.parameters.ParameterRegistry;
import net.melmeza.melmeza.system.SyncList;
import net.melmeza.melmeza.system.SyncListIterator;
import net.melmeza.melmeza.system.WeakObserverList;
import test.Polling;

public class SpeedSensorAccel extends AccelBase implements PacketProcessor {

   public static final WeakObserverList observers = new WeakObserverList();
   public volatile SpeedSample lastSample;
   private final ConnectionListener listener;
   public final ScaledSpeedSensor speedScaler;

   public SpeedSensorAccel(SettingsReader settingsReader, ParameterSource parameterSource) {
      super(ParameterRegistry.instance.require("VSS$CAL"));
      // lastSample starts at time 0, so the first rate check sees a huge interval and a rate near
      // zero.
      this.lastSample = new SpeedSample(0L, 0.0f);
      this.listener = new ConnectionHandler(this, 1);
      this.speedScaler = new ScaledSpeedSensor(settingsReader, parameterSource);
      EcuManager.INSTANCE.addListener(this.listener);
   }

   @Override // values.ValueSource
   public final Number getValue(Object packet, SampleContext ctx) {
      throw new UnsupportedOperationException();
   }

   @Override // app.vehicle.sensor.PacketProcessor
   public final void process(Parameter parameter, byte[] bArr, SampleContext sampleContext) {
      SpeedSample sp = this.lastSample;
      float speed = this.speedScaler.getValue(bArr, sampleContext).floatValue();
      long now = sampleContext.nanos;
      float speedDiff = speed - sp.speed;
      long nsDiff = now - sp.timestamp;
      UnitFormatter unitFormatter = Units.noUnit;
      // Treats speed as km/h and time in nanoseconds, giving g. Going from 50 to 60 in 0.5 s gives
      // 10e9 / (5e8 * 3.6 * 9.80665) ≈ 0.57 g. Equal timestamps give infinity or NaN.
      float accelG = (speedDiff * 1.0E9f) / (nsDiff * 3.6f * 9.80665f);
      // Clamping applies only outside the demo (Polling.priority LOW).
      if (Math.abs(accelG) > 3.0f && Polling.priority == SignalLevel.LOW) {
         Logger2.info("Vehicle speed sensor value rate of change too high: " + String.format("%.1f", new Object[]{Float.valueOf(accelG)}) + "G");
         // Example: going from 0 to 60 in 0.5 s is about 3.4 g, so speed becomes 0 + 0.5 * 3 *
         // 9.80665 * 3.6 ≈ 52.96.
         float f3 = sp.speed;
         // Clamp the change to an acceleration of 3 g.
         speed = f3 + (now - sp.timestamp) / 1.0E9f * (Math.copySign(3.0f, accelG) * 9.80665f) * 3.6f;
      }
      sp.speed = speed;
      sp.timestamp = now;
      SpeedSample sample = this.sample;
      WeakObserverList list = observers;
      // Elapsed time in hours.
      double duration = Math.max((now - sample.timestamp) / 3.6E12, 0.0d);
      // Example: readings of 50 and then 60, one second apart, give (60 + 50) / 3600 / 2 ≈ 0.0153,
      // which is km if speed is km/h.
      double distance = MathUtil.trapezoidArea(speed, sample.speed, duration);
      // Mutating the shared sample in place makes the next call integrate from this point, unless
      // an event has swapped in a new sample dated at the event.
      sample.timestamp = now;
      sample.speed = speed;
      parameter.setCurrentValue(Float.valueOf(speed));
      SyncList list2 = list.elements;
      SyncListIterator syncListIterator = new SyncListIterator(list2);
      while (syncListIterator.hasNext()) {
         Object obj = ((WeakReference) syncListIterator.next()).get();
         if (obj != null) {
            ((ValueListener) obj).onSample(distance, speed, sampleContext);
         } else {
            syncListIterator.remove();
            list.cachedSize = -1;
         }
      }
   }
}
