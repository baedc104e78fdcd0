/*
 * Base for background work items. The id, payload and flag are fixed at construction, and each
 * subclass's run uses them to compute and return its result.
 */
package tasks;

/**
 * A unit of background work: an id, the object it works on (payload) and a flag of the caller.
 * run() does the work and returns its result.
 */
public abstract class NavTarget {
    public final int id;
    public final Object payload;
    public final boolean flag;

    public NavTarget(int id, Object payload, boolean flag) {
        this.id = id;
        this.payload = payload;
        this.flag = flag;
    }

    public abstract Object run();
}
