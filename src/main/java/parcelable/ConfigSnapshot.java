/*
 * Holds the values of seven TouchPoint fields as they were at construction; policy refers to the
 * same object the TouchPoint held.
 */
package parcelable;

import P1.x_2;

public final class ConfigSnapshot {
    public final boolean enabled;
    public final boolean flagged;
    public final int limit;
    public final x_2 policy;
    public final int priority;
    public final int timeout;
    public final boolean verbose;

    public ConfigSnapshot(TouchPoint touchPoint) {
        this.enabled = touchPoint.enabled;
        this.priority = touchPoint.priority;
        this.limit = touchPoint.limit;
        this.verbose = touchPoint.verbose;
        this.timeout = touchPoint.timeout;
        this.policy = touchPoint.policy;
        this.flagged = touchPoint.flagged;
    }
}
