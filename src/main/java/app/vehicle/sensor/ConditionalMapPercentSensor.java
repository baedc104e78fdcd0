package app.vehicle.sensor;

import app.main.EngineStateTracker;
import events.PinLevel;
import events.StateEvent;
import events.StateListener;
import sampling.SampleContext;
import app.gauge2.SettingsReader;

public class ConditionalMapPercentSensor extends MapPercentSensor implements StateListener {
    /**
     * Starts false, so readings are 0 until the first HIGH state event.
     */
    public boolean enabled;

    public ConditionalMapPercentSensor(SettingsReader s, ParameterSource im) {
        super(s, im);
        EngineStateTracker.INSTANCE.register(this);
    }

    @Override
    public final Number getValue(Object t, SampleContext sc) {
        return enabled ? super.getValue(t, sc) : 0;
    }

    @Override
    public final void onEvent(Object e) {
        // Any state other than HIGH disables the reading.
        enabled = ((StateEvent) e).state == PinLevel.HIGH;
    }
}
