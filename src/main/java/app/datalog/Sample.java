/*
 * Holds one time slot of decoded values: a byte frame, its timing context, an optional marker, and
 * interval totals in sum and count.
 */
package app.datalog;

import app.markers.Marker;
import sampling.SampleContext;

public final class Sample {

    public final byte[] data;
    public final SampleContext stats = new SampleContext();
    public Marker mark;
    /**
     * elapsed is -1 after a cursor reset until a cursor stamps it, and duration adds it to
     * startTime.
     */
    public long startTime, elapsed;
    /**
     * sum and count collect positive time deltas from TimedCursor.accumulate, giving an average
     * interval of sum / count.
     */
    public int sum;
    public int count;

    public Sample(byte[] data) {
        this.data = data;
    }

    public final long duration() {
        return startTime + elapsed;
    }
}
