/*
 * A timer task that plays two parts for a ConnectionFilter: a delayed check (kind 0) and a
 * delivery command (kind 1). Both share the filter's pending field as the token that says which
 * held event is still current.
 */
package app.events;

import java.util.TimerTask;

/**
 * One step of a ConnectionFilter: kind 0 is an event held back (run by the timer when its delay is
 * over: queued unless a newer event took its place), kind 1 hands the event to the filter's target.
 */
public final class ConnectionDispatch extends TimerTask {
    public final ConnectionFilter filter;
    public final Object event;
    public final int kind;

    public ConnectionDispatch(ConnectionFilter filter, Object event, int kind) {
        this.filter = filter;
        this.event = event;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (this.kind == 0) {
            // The lock is the same one that emit's synchronized method takes, so a new emit cannot
            // interleave with this check. Comparing with pending drops an event that was replaced
            // after its timer fired but before it ran.
            synchronized (this.filter) {
                if (this.filter.pending != this) {
                    return;
                }
                this.filter.pending = null;
            }
            // Delivery is queued as a fresh kind 1 task instead of running here, so the target
            // gets it from its own queue, not from the timer thread.
            this.filter.dispatcher.enqueue(new ConnectionDispatch(this.filter, this.event, 1));
        } else {
            this.filter.dispatcher.deliver(this.event);
        }
    }
}
