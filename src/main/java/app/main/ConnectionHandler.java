/*
 * Reacts to ECU link states in a way chosen by kind; the type of target depends on kind and is
 * cast unchecked. Only kind 1 does anything here: on every change to CONNECTED it gives the speed
 * sensor a zero-speed sample stamped now. Other kinds and message-only updates are ignored.
 */
package app.main;

import app.vehicle.sensor.SpeedSensorAccel;
import app.vehicle.sensor.SpeedSample;
import state.ConnectionState;
import timing.Timestamp;

/**
 * An ECU link listener with a role per kind. Kind 1: when the ECU connects, the speed sensor's
 * rate-of-change check restarts from a standing car at that moment, so the gap while the link was
 * down does not count as one long interval.
 */
public final class ConnectionHandler implements ConnectionListener {
    public final Object target;
    public final int kind;

    /**
     * For kind 1, target must be a SpeedSensorAccel, or the first connect event throws a
     * ClassCastException.
     */
    public ConnectionHandler(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onStateChanged(Object request) {
        // Acts only on changes into CONNECTED; a disconnect leaves the last sample alone.
        if (this.kind == 1 && ((EcuConnection) request).isState(ConnectionState.CONNECTED)) {
            ((SpeedSensorAccel) this.target).lastSample = new SpeedSample(Timestamp.now().nanos, 0.0f);
        }
    }

    @Override
    public void onStatusUpdate(Object request) {
    }
}
