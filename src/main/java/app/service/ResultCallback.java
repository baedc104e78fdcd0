/*
 * Callback that receives a ProtocolBase result, or null when none is available.
 */
package app.service;

import app.connection.ProtocolBase;

public interface ResultCallback {
    void onResult(ProtocolBase obj);
}
