package sampling;

import timing.Timestamp;

/**
 * The time of the sample that a reading is taken from.
 */
public class SampleContext extends Timestamp {

    /** A context for the current time. */
    public static SampleContext now() {
        SampleContext context = new SampleContext();
        context.millis = System.currentTimeMillis();
        context.nanos = 1000000L * context.millis;
        return context;
    }

    /** Same as now(): readings taken outside a datalog belong to the present moment. */
    public static SampleContext current() {
        return now();
    }
}
