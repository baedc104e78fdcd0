/*
 * An elapsed-time result stored as a Long in nanoseconds, starting at 99 seconds, together with
 * the distance mark at which AccelerationTest times it.
 */
package app.timing;

import app.listeners.Units;

import net.melmeza.melmeza.activity.MainActivity;

public final class TimeParameter extends Parameter {
    public final double distance;

    public TimeParameter(MainActivity activity, final double distance,
                         final String name, final String label) {
        // 99 seconds
        super(activity, name, label, Units.secondsUnit, Long.class, 99000000000L, (byte)1);
        this.distance = distance;
    }
}
