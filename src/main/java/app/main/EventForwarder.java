/*
 * Adapter that lets StatusHolder and EngineStateTracker receive rev index callbacks; kind picks
 * the target type and behaviour, and a wrong pairing fails the cast.
 */
package app.main;

import signal.LevelEvent;
import signal.SignalLevel;
import sampling.SampleContext;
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
    public final void onIndex(int index, SampleContext time) {
        switch (kind) {
            case 0: {
                StatusHolder holder = (StatusHolder) target;
                SpacedWindow cache = holder.cache;
                // The cache and buffer are handed on only when add returns true for the sample's
                // nanosecond time and index.
                if (cache.add(time.nanos, index)) {
                    androidx.emoji2.text.f_2.c(cache, holder.buffer);
                }
                return;
            }
            default: {
                EngineStateTracker tracker = (EngineStateTracker) target;
                SignalLevel level;
                // Any positive index counts as HIGH, zero or negative as LOW; e.g. index 3 gives
                // HIGH, index 0 gives LOW.
                if (index > 0) {
                    level = SignalLevel.HIGH;
                } else {
                    level = SignalLevel.LOW;
                }
                // Publishing only on change keeps repeated samples at the same level from
                // producing duplicate events.
                if (tracker.level.get() != level) {
                    tracker.publish(new LevelEvent(level, time));
                }
                return;
            }
        }
    }
}
