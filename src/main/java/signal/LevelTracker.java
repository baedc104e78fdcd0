/*
 * Tracks one level and reports changes, not repeats.
 */
package signal;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Holds one signal level (LOW at start) and calls onLevelChanged each time setLevel changes it.
 */
public abstract class LevelTracker {
    public final AtomicReference<SignalLevel> currentLevel = new AtomicReference<>(SignalLevel.LOW);

    public final void setLevel(SignalLevel level) {
        // getAndSet reads and writes atomically, so when two threads set HIGH from LOW only one of
        // them calls onLevelChanged.
        if (this.currentLevel.getAndSet(level) != level) {
            onLevelChanged(level);
        }
    }

    public abstract void onLevelChanged(SignalLevel newState);
}
