/*
 * Publishes a timestamped LevelEvent only when the requested level differs from the current one
 * held in the inherited level field.
 */
package app.events;

import signal.LevelEvent;
import signal.SignalLevel;
import signal.SignalSource;
import timing.Timestamp;

/**
 * A signal source that is set to a level: a new level is published to the listeners, the same
 * level again is not.
 */
public abstract class LevelSource extends SignalSource {

    public void setState(SignalLevel level) {
        // Compared by reference, so calling setState again with the current level creates no
        // event.
        if (this.level.get() != level) {
            publish(new LevelEvent(level, Timestamp.now()));
        }
    }
}
