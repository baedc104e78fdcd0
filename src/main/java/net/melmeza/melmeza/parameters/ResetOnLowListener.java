package net.melmeza.melmeza.parameters;

import java.util.Iterator;

import state.State;
import state.StateChange;
import state.StateListener;

public final class ResetOnLowListener implements StateListener {
    @Override
    public final void onEvent(Object obj) {
        // On a switch to LOW, every registered parameter's value is set to 0 directly, bypassing
        // setCurrentValue and its listeners.
        if (((StateChange) obj).newState == State.LOW) {
            Iterator it = ParameterRegistry.instance.parameters.values().iterator();
            while (it.hasNext()) {
                ((Parameter) it.next()).value = 0;
            }
        }
    }
}
