/*
 * Pairs a monitor object with an unsynchronized ArrayList, so every access to pending must hold
 * lock.
 */
package tracking;

import java.util.ArrayList;
import java.util.List;

/** Pending tasks guarded by lock; a task leaves the list when it completes. */
public final class TaskTracker {
    public final Object lock = new Object();
    public final List<Object> pending = new ArrayList<>();
}
