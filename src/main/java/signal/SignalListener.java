/*
 * Callback for the events a SignalSource publishes.
 */
package signal;

/**
 * Hears the events of a SignalSource (a LevelEvent for level sources).
 */
public interface SignalListener {
    void onEvent(Object event);
}
