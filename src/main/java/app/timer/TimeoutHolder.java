/*
 * A mutable slot for one armed task, tagged with a kind fixed at construction; it does no locking
 * itself.
 */
package app.timer;

/**
 * Holds the timeout task that is currently armed (a ScheduledTask, or null); whoever replaces or
 * cancels it does so under this holder's lock.
 */
public final class TimeoutHolder {
    public final int kind;
    public Object task;

    public TimeoutHolder(int kind) {
        this.kind = kind;
    }
}
