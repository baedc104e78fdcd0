/*
 * Turns the ECU connection state into a HIGH or LOW signal level. The singleton registers itself
 * with EcuManager when it is created, and publishes a LevelEvent only when a state report flips
 * the level.
 */
package app.main;

import java.util.Timer;

import signal.LevelEvent;
import signal.SignalLevel;
import signal.SignalSource;
import state.ConnectionState;
import timing.Timestamp;

/**
 * The level of the engine computer's link as a signal: HIGH while EcuManager is CONNECTED, LOW
 * otherwise. Listeners (trip monitors, acceleration and sensor timings, parameter choices) reset
 * their running values on each change. Also holds the one timer of the OBD tasks.
 */
public final class ObdStateMachine extends SignalSource implements ConnectionListener {
    public static final ObdStateMachine INSTANCE = new ObdStateMachine();
    /**
     * Runs the handshake and poll timeouts, the connecting reports and the stats ticker.
     */
    public static final Timer obdTimer = new Timer("obdTimer", true);

    private ObdStateMachine() {
        // Registering in the constructor means the singleton hears every state change from its
        // first use on.
        EcuManager.INSTANCE.addListener(this);
    }

    @Override
    public final void onStateChanged(Object request) {
        SignalLevel level = ((EcuConnection) request).isState(ConnectionState.CONNECTED) ? SignalLevel.HIGH : SignalLevel.LOW;
        // Publishes only on a real flip, so repeated CONNECTED or repeated non-CONNECTED reports
        // cause no resets in the listeners.
        if (this.level.get() != level) {
            publish(new LevelEvent(level, Timestamp.now()));
        }
    }

    /**
     * Status updates leave the level as it is, so they are ignored.
     */
    @Override
    public final void onStatusUpdate(Object request) {
    }
}
