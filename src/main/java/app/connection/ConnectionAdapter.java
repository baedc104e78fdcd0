/*
 * A ConnectionListener whose behaviour depends on kind. Only kind 2 reacts, and only to state
 * changes, never to status updates. On a change to DISCONNECTED it resets every parameter of
 * ParameterRegistry.instance and drops each converter to SignalLevel.LOW, and after the loop it
 * refreshes the gauge once.
 */
package app.connection;

import app.main.ConnectionListener;
import app.main.EcuConnection;
import net.melmeza.melmeza.parameters.Parameter;
import net.melmeza.melmeza.parameters.ParameterRegistry;
import signal.SignalLevel;
import state.ConnectionState;

/**
 * An ECU link listener with a role per kind. Kind 2 (ParameterRegistry's refresh listener): when
 * the link goes down every parameter of the active registry shows "-" again instead of its last
 * reading, and its out-of-range alarm ends.
 */
public final class ConnectionAdapter implements ConnectionListener {
    public final int kind;

    public ConnectionAdapter(int kind) {
        this.kind = kind;
    }

    @Override
    public void onStateChanged(Object request) {
        // Read once into a local, so the null check and the loop work on the same registry even if
        // instance is replaced in between.
        ParameterRegistry registry = ParameterRegistry.instance;
        // request is cast to EcuConnection, so a kind 2 adapter must only receive state changes
        // from a source that passes one.
        if (this.kind == 2 && registry != null && ((EcuConnection) request).isState(ConnectionState.DISCONNECTED)) {
            for (Object parameter : registry.parameters.values()) {
                ((Parameter) parameter).reset();
                // No reading is out of range any more: its alarm ends (and its beeping with it).
                ((Parameter) parameter).converter.setLevel(SignalLevel.LOW);
            }
            // Also when no main screen takes the level change to the sound.
            registry.updateGauge();
        }
    }

    @Override
    public void onStatusUpdate(Object request) {
    }
}
