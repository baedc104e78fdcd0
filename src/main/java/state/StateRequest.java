/*
 * Pairs a snapshot with the origin that asked for it. It is also a Job, which lets
 * StateHolder.submit accept it.
 */
package state;

import jobs.Job;
import origin.Origin;

/**
 * Asks a StateHolder to take the state in snapshot; origin tells who asked.
 */
public abstract class StateRequest implements Job {
    public final StateSnapshot snapshot;
    public final Origin origin;

    public StateRequest(StateSnapshot snapshot, Origin origin) {
        this.snapshot = snapshot;
        this.origin = origin;
    }

    /**
     * This is the constructor StateHolder.newRequest looks up reflectively, so subclasses used as
     * waitClass must expose an equivalent public one.
     */
    public StateRequest(ConnectionState state, String message, Origin origin) {
        this(new StateSnapshot(state, message), origin);
    }

    public final boolean isState(ConnectionState state) {
        return this.snapshot.state == state;
    }

    @Override
    public String toString() {
        return this.snapshot.toString();
    }
}
