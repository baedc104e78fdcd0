/*
 * A single callback per result, taking the session response and a done flag and returning a
 * boolean to the caller.
 */
package app.gauge2;

import app.work.tasks.BluetoothSession;

/**
 * Told the outcome of a protocol handshake. Returns false when the result is no longer wanted.
 */
public interface HandshakeListener {
    boolean onHandshakeResult(BluetoothSession response, boolean isDone);
}
