/*
 * A time in wall-clock milliseconds, with nanos derived from those milliseconds.
 */
package timing;

/**
 * The time of a sample or a received packet, in milliseconds of wall-clock time (millis) and the
 * same in nanoseconds (nanos).
 */
public class Timestamp {
    public long nanos;
    public long millis;

    /** The current time. */
    public static Timestamp now() {
        Timestamp timestamp = new Timestamp();
        timestamp.millis = System.currentTimeMillis();
        // nanos has only millisecond resolution: 1500 ms gives 1,500,000,000 ns.
        timestamp.nanos = 1000000L * timestamp.millis;
        return timestamp;
    }
}
