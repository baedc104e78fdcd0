/*
 * Immutable pairing of a reported value with its Timestamp.
 */
package signal;

import timing.Timestamp;

/**
 * A value a source reports, and when.
 */
public class ValueEvent {
    public final Object value;
    public final Timestamp time;

    public ValueEvent(Object value, Timestamp time) {
        this.value = value;
        this.time = time;
    }
}
