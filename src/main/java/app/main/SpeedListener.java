package app.main;

import app.events.EventListener;
import app.events.LevelEvent;
import app.time.Timestamp;

/**
 * Listener for engine state events.
 */
public final class SpeedListener implements EventListener {

    public final ConnectionStateHandler owner;

    public SpeedListener(ConnectionStateHandler owner) {
        this.owner = owner;
    }

    /**
     * Every engine level event, high or low, records a zero sample in the owner's throttle window
     * at the event's time.
     */
    @Override
    public final void onValue(Object value) {
        var event = (LevelEvent) value;
        ConnectionStateHandler handler = owner;
        long time = ((Timestamp) event.timestamp).time;
        handler.throttle.record(time, 0.0F);
    }
}
