/*
 * Singleton that turns rev index updates into HIGH/LOW level events, through an EventForwarder of
 * kind 1 registered weakly with the rev listeners, and after each published event writes the
 * level's ordinal into the STA$ENG parameter.
 */
package app.main;

import signal.LevelEvent;
import signal.SignalLevel;
import signal.SignalSource;
import app.vehicle.sensor.IndexListener;
import app.vehicle.sensor.RevListener;
import net.melmeza.melmeza.parameters.ParameterRegistry;

/**
 * Tracks the engine state and mirrors it into the engine state parameter.
 */
public final class EngineStateTracker extends SignalSource {

    public static final EngineStateTracker INSTANCE = new EngineStateTracker();
    private final IndexListener listener = new EventForwarder(this, 1);

    public EngineStateTracker() {
        RevListener.listeners.addWeak(listener);
    }

    @Override
    public final void publish(LevelEvent event) {
        super.publish(event);
        ParameterRegistry.instance.require("STA$ENG").setCurrentValue(((SignalLevel) event.value).ordinal());
    }
}
