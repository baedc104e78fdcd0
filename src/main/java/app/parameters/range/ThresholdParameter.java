/*
 * Narrows the range alarm to times when the shared engine state is HIGH, keeping the inherited
 * on/off warning text.
 */
package app.parameters.range;

import app.main.EngineStateTracker;
import signal.SignalLevel;

import java.util.concurrent.atomic.AtomicReference;

import net.melmeza.melmeza.parameters.Parameter;

public class ThresholdParameter extends ToggleParameter {

    public final EngineStateTracker stateHolder;

    public ThresholdParameter(Parameter parameter, boolean active, float[] limits) {
        super(parameter, active, limits);

        // Keeps the shared singleton, so every instance reads the same engine level.
        stateHolder = EngineStateTracker.INSTANCE;
    }

    // Out of range only counts while the tracked state is HIGH
    @Override
    public final boolean isOutOfRange(float value) {
        // Because of &&, the engine level is read only when the value is already outside the
        // limits.
        return super.isOutOfRange(value) && ((AtomicReference) stateHolder.level).get() == SignalLevel.HIGH;
    }
}
