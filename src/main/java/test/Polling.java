/*
 * Holds the demo flag as one static field. Because it is volatile, a change made on one thread is
 * seen by readers on others.
 */
package test;

import signal.SignalLevel;

/**
 * The demo (emulated ECU) flag: HIGH while MainActivity runs the demo connection, LOW otherwise.
 * Alarms, peaks and the car's location are not recorded from demo values.
 */
public final class Polling {
    public static volatile SignalLevel priority = SignalLevel.LOW;

    private Polling() {
    }
}
