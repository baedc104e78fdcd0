/*
 * Keeps a volatile speed sample that is replaced on every level event from the state machine
 * singleton. The new sample takes the event's time and the parameter's current value, and
 * subclasses read it and update it.
 */
package app.vehicle.sensor;

import app.main.ObdStateMachine;
import signal.LevelEvent;
import signal.SignalListener;
import sampling.SampleContext;
import net.melmeza.melmeza.parameters.Parameter;

public abstract class AccelBase extends MathUtil implements SignalListener {
   public final Parameter paramSource;
   public volatile SpeedSample sample;

   public AccelBase(SpeedSample sample, Parameter parameter) {
      this.sample = sample;
      this.paramSource = parameter;
      ObdStateMachine.INSTANCE.addListener(this);
   }

   @Override // signal.SignalListener
   public void onEvent(Object obj) {
      // An event that is not a LevelEvent fails here with ClassCastException.
      updateSample((LevelEvent) obj);
   }

   public SpeedSample newSample(long j, float f) {
      return new SpeedSample(j, f);
   }

   public void updateSample(LevelEvent signalEvent) {
      // The whole object is swapped rather than mutated, so a reader holding the old reference
      // still sees a matching time and speed.
      this.sample = newSample(signalEvent.time.nanos, this.paramSource.value.floatValue());
   }

   public AccelBase(Parameter parameter) {
      this(new SpeedSample(SampleContext.now().nanos, parameter.value.floatValue()), parameter);
   }
}
