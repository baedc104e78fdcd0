/*
 * Timestamp subclass built from the clock or from an existing Timestamp.
 */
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
        // nanos is derived from millis, so it is no finer than a millisecond. For example, millis
        // 1500 gives nanos 1,500,000,000.
        context.nanos = 1000000L * context.millis;
        return context;
    }

    /** Same as now(): readings taken outside a datalog belong to the present moment. */
    public static SampleContext current() {
        return now();
    }

    /** The context of a reply received at the given time (live data passes a plain Timestamp). */
    public static SampleContext of(Timestamp time) {
        if (time instanceof SampleContext) {
            // An existing SampleContext is returned as the same object, not a copy.
            return (SampleContext) time;
        }
        SampleContext context = new SampleContext();
        // A plain Timestamp is copied field by field, keeping its nanos as they are.
        context.millis = time.millis;
        context.nanos = time.nanos;
        return context;
    }
}
