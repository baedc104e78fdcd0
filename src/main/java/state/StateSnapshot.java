/*
 * An immutable value of state and message, compared by value. This is how StateHolder decides
 * between a state change, a message-only update and nothing.
 */
package state;

import java.util.Objects;

/**
 * A state with the text that describes it, e.g. CONNECTING with "Car [AA:BB] timeout".
 */
public final class StateSnapshot {
    public final ConnectionState state;
    public final String message;

    public StateSnapshot(ConnectionState state, String message) {
        this.state = state;
        this.message = message;
    }

    @Override
    public final boolean equals(Object o) {
        if (!(o instanceof StateSnapshot)) {
            return false;
        }
        StateSnapshot other = (StateSnapshot) o;
        // A null message equals only another null message: CONNECTING with null and CONNECTING
        // with "x" differ, which yields a status update.
        return this.state == other.state && Objects.equals(this.message, other.message);
    }

    @Override
    public final int hashCode() {
        return Objects.hash(this.state, this.message);
    }

    @Override
    public final String toString() {
        // For example, "CONNECTING: timeout", or plain "STOPPED" when the message is null.
        return this.message == null ? this.state.name() : this.state.name() + ": " + this.message;
    }
}
