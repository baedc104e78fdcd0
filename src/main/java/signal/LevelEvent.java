/*
 * Event whose value is always a SignalLevel.
 */
package signal;

import timing.Timestamp;

/**
 * A signal level reported by a SignalSource; value is a SignalLevel.
 */
public class LevelEvent extends ValueEvent {
    public LevelEvent(SignalLevel level, Timestamp time) {
        super(level, time);
    }
}
