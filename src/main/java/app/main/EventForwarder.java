package app.main;

import app.events.Level;
import app.events.LevelEvent;
import app.time.Timestamp;
import app.vehicle.sensor.IndexListener;
import math.curve.SpacedWindow;

/**
 * Forwards sensor index updates to the status holder or the engine state tracker.
 */
public final class EventForwarder implements IndexListener {

    public final int kind;
    public final Object target;

    public EventForwarder(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onIndex(int index, Timestamp time) {
        switch (kind) {
            // Adds the index to the window; the buffer is refreshed only when the window accepts
            // the sample.
            case 0: {
                StatusHolder holder = (StatusHolder) target;
                SpacedWindow cache = holder.cache;
                if (cache.add(time.time, index)) {
                    androidx.emoji2.text.f_2.c(cache, holder.buffer);
                }
                return;
            }
            default: {
                EngineStateTracker tracker = (EngineStateTracker) target;
                Level level;
                // Any positive index means the engine runs, zero or negative means it is off. Only
                // levels the tracker accepts are published.
                if (index > 0) {
                    level = Level.HIGH;
                } else {
                    level = Level.LOW;
                }
                if (tracker.acceptsLevel(level)) {
                    tracker.publish(new LevelEvent(level, time));
                }
                return;
            }
        }
    }
}
