/*
 * Immutable record of a thread name and an uptime, built by current and printed as name@time.
 */
package origin;

/**
 * Where and when a request was made: the thread that made it and the uptime at that moment.
 */
public final class Origin {
    public final String thread;
    public final long time;

    public Origin(String thread, long time) {
        this.thread = thread;
        this.time = time;
    }

    /**
     * The calling thread, now.
     */
    public static Origin current() {
        // uptimeMillis counts milliseconds since boot, not counting deep sleep, so these times
        // compare only within one boot. For example, thread "main" at 5000 prints "main@5000".
        return new Origin(Thread.currentThread().getName(), android.os.SystemClock.uptimeMillis());
    }

    @Override
    public final String toString() {
        return this.thread + "@" + this.time;
    }
}
