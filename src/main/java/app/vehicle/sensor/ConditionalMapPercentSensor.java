/*
 * Reports MapPercentSensor's percentage only while the last EngineStateTracker event was HIGH, and
 * 0 otherwise.
 */
package app.vehicle.sensor;

import app.main.EngineStateTracker;
import signal.LevelEvent;
import signal.SignalLevel;
import signal.SignalListener;
import sampling.SampleContext;
import app.gauge2.SettingsReader;

public class ConditionalMapPercentSensor extends MapPercentSensor implements SignalListener {
    /**
     * False until the first HIGH event, so early samples read 0; every event overwrites it.
     */
    public boolean enabled;

    public ConditionalMapPercentSensor(SettingsReader s, ParameterSource im) {
        super(s, im);
        EngineStateTracker.INSTANCE.addListener(this);
    }

    @Override
    public final Number getValue(Object t, SampleContext sc) {
        return enabled ? super.getValue(t, sc) : 0;
    }

    @Override
    public final void onEvent(Object e) {
        // Events must be LevelEvent instances, or the cast throws ClassCastException.
        enabled = ((LevelEvent) e).value == SignalLevel.HIGH;
    }
}
