/*
 * A named speed value with its last recorded timestamp and the pairs that end at it.
 * updateTimestamp stores a new time and offers each of those pairs its start-to-end duration.
 */
package app.sensors;

import java.util.ArrayList;

import app.listeners.Units;

public final class Threshold {
    public final float value;
    public String label;
    /**
     * Filled by ValuePair's constructor with the pairs whose end is this threshold.
     */
    public final ArrayList pairs;
    public long timestamp;

    public Threshold(String label, float f) {
        super();
        this.pairs = new ArrayList();
        this.label = label;
        this.value = f;
    }

    @Override
    public final String toString() {
        // ValuePair.getName uses this, so pair names show both values in kph.
        return Units.kphUnit.format(this.value);
    }

    public static void updateTimestamp(Threshold k, long ts) {
        k.timestamp = ts;
        for (final ValuePair pair : (ArrayList<ValuePair>) k.pairs) {
            if (pair != null) {
                long duration = pair.end.timestamp - pair.start.timestamp;
                // Only positive durations below the current minimum are kept. A start at 1 s and
                // an end at 6.5 s give 5.5 s, which replaces the 99 s sentinel; an end older than
                // the start is ignored.
                if (duration < pair.minDuration && duration > 0) {
                    pair.minDuration = duration;
                    pair.parameter.update(duration);
                }
            }
        }
    }
}
