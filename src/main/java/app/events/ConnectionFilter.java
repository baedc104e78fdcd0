/*
 * Debounces events on their way to a PollingTarget. emit cancels any held event, then either
 * schedules the new one on the shared obdTimer (when accepted) or queues it at once. pending is
 * shared with ConnectionDispatch, which clears it when a held event fires.
 */
package app.events;

import app.main.ObdStateMachine;

/**
 * Holds back the events it accepts for delay ms: such an event reaches the target only when no
 * other event follows it in that time. Other events go on at once and drop the one held back.
 */
public abstract class ConnectionFilter {
    public final PollingTarget dispatcher;
    public final long delay;
    /**
     * Written under the filter's lock; null when nothing is held back.
     */
    public volatile ConnectionDispatch pending;

    public ConnectionFilter(PollingTarget target, long delay) {
        this.dispatcher = target;
        this.delay = delay;
    }

    public abstract boolean accept(Object value);

    public final synchronized void emit(Object event) {
        ConnectionDispatch held = this.pending;
        this.pending = null;
        if (held != null) {
            // Cancelling can come after the timer has already started the task; the pending check
            // in ConnectionDispatch then drops it.
            held.cancel();
        }
        if (accept(event)) {
            ConnectionDispatch next = new ConnectionDispatch(this, event, 0);
            this.pending = next;
            // With delay 500, if accepted event A comes at 0 ms and event B at 300 ms, A is
            // cancelled and only B goes on.
            ObdStateMachine.obdTimer.schedule(next, this.delay);
        } else {
            this.dispatcher.enqueue(new ConnectionDispatch(this, event, 1));
        }
    }
}
