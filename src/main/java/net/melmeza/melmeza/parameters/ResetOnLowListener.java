/*
 * On a LOW level event, sets every registered parameter's value field to 0 directly, skipping
 * setCurrentValue along with its range levels and counter.
 */
package net.melmeza.melmeza.parameters;

import java.util.Iterator;

import signal.LevelEvent;
import signal.SignalLevel;
import signal.SignalListener;

public final class ResetOnLowListener implements SignalListener {
    @Override
    public final void onEvent(Object obj) {
        // The event must be a LevelEvent, or the cast throws.
        if (((LevelEvent) obj).value == SignalLevel.LOW) {
            Iterator it = ParameterRegistry.instance.parameters.values().iterator();
            while (it.hasNext()) {
                ((Parameter) it.next()).value = 0;
            }
        }
    }
}
