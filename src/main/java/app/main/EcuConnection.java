/*
 * One ECU link state, built by EcuManager or the poller and passed to its listeners. The
 * constructors differ in where the origin comes from and whether a timestamp is kept: only the
 * poller's constructor stores one. Changing the origin builds a new event from the same snapshot.
 */
package app.main;

import jobs.Job;
import origin.Origin;
import state.ConnectionState;
import state.StateRequest;
import state.StateSnapshot;
import timing.Timestamp;

/**
 * A state of the link to the engine computer, as EcuManager holds and hands to its listeners: the
 * state, a message (the reason or the device text) and who asked for it.
 */
public class EcuConnection extends StateRequest {
    /**
     * The time of the reply or failure that caused this state; null when built from an origin only.
     */
    public final Timestamp time;

    public EcuConnection(StateSnapshot snapshot, Origin origin) {
        super(snapshot, origin);
        // Neither origin-based constructor has a timestamp, so listeners must accept a null time.
        this.time = null;
    }

    public EcuConnection(ConnectionState state, String message, Origin origin) {
        super(state, message, origin);
        this.time = null;
    }

    /**
     * Made by the poller from the time of the reply (CONNECTED) or of the failure (DISCONNECTED).
     */
    public EcuConnection(ConnectionState state, String message, Timestamp time) {
        // The origin is whoever runs the poller at that moment.
        super(state, message, Origin.current());
        this.time = time;
    }

    @Override
    public Job withOrigin(Origin origin) {
        // The copy keeps the snapshot but not the timestamp, since it goes through the constructor
        // that sets time to null.
        return new EcuConnection(this.snapshot, origin);
    }
}
