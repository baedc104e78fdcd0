/*
 * A single-method callback that ObdRequest.dispatch calls on every handler with each reply's bytes
 * and time.
 */
package app.protocol;

import timing.Timestamp;

/**
 * Receives the payload of each reply to the request it is registered on.
 */
public interface DataHandler {
    void onResult(byte[] data, Timestamp time);
}
