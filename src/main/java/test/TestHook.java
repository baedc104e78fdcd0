/*
 * Receives HIGH when demo polling starts and LOW when it stops.
 */
package test;

import signal.SignalLevel;

/**
 * Told when the demo (emulated ECU) polling starts (HIGH) or stops (LOW).
 */
public interface TestHook {
    void onSignalLevel(SignalLevel level);
}
