/*
 * A speed result in km/h, stored as a Float that starts at 0, using store kind 0 where time
 * parameters use kind 1.
 */
package app.timing;

import app.listeners.Units;

import net.melmeza.melmeza.activity.MainActivity;

public final class SpeedParameter extends Parameter {
    public SpeedParameter (MainActivity activity, String name, String label) {
        super(activity, name, label, Units.kphUnit, Float.class, 0, (byte)0);
    }
}
