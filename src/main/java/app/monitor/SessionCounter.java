/*
 * Mutable per-session counter held in a single public count field.
 */
package app.monitor;

/**
 * A count kept for one ECU session: EventHandler2 kind 3 sets it back to 0 when the ECU
 * disconnects.
 */
public final class SessionCounter {
    public int count;
}
