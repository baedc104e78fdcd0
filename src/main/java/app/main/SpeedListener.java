/*
 * Passes each engine level event to its connection state handler by adding the event's time in
 * nanoseconds, with a zero value, to the handler's throttle window.
 */
package app.main;

import signal.LevelEvent;
import signal.SignalListener;

/**
 * Listener for engine state events.
 */
public final class SpeedListener implements SignalListener {

    public final ConnectionStateHandler owner;

    public SpeedListener(ConnectionStateHandler owner) {
        this.owner = owner;
    }

    @Override
    public final void onEvent(Object value) {
        var event = (LevelEvent) value;
        ConnectionStateHandler handler = owner;
        long time = event.time.nanos;
        handler.throttle.add(time, 0.0F);
    }
}
