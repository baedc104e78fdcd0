/*
 * Signal source with a current level and a set of listeners; publish updates the level and then
 * notifies each listener.
 */
package signal;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import timing.Timestamp;

/**
 * Keeps the current level of a signal and tells its listeners each published event. It starts
 * LOW.
 */
public abstract class SignalSource {
    public final AtomicReference<SignalLevel> level = new AtomicReference<>(SignalLevel.LOW);
    /**
     * Copy-on-write, so listeners may add or remove themselves during publish; a running publish
     * iterates over a snapshot.
     */
    public final CopyOnWriteArrayList<SignalListener> listeners = new CopyOnWriteArrayList<>();

    public void addListener(SignalListener listener) {
        // addIfAbsent keeps a listener from being registered, and notified, twice.
        this.listeners.addIfAbsent(listener);
    }

    public void removeListener(SignalListener listener) {
        this.listeners.remove(listener);
    }

    /**
     * The current level as an event of the given time, e.g. to bring a new listener up to date.
     */
    public final LevelEvent eventAt(Timestamp time) {
        // Reads the level at call time, so an event built now and delivered later can be out of
        // date.
        return new LevelEvent(this.level.get(), time);
    }

    /**
     * Takes the event's level as the current one and tells every listener.
     */
    public void publish(LevelEvent event) {
        // The level is set before any listener runs, so a listener that reads level sees the new
        // value.
        this.level.set((SignalLevel) event.value);
        for (SignalListener listener : this.listeners) {
            listener.onEvent(event);
        }
    }
}
