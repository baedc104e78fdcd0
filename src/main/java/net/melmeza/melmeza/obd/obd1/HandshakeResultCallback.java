/*
 * Receives handshake results for an Obd1Protocol and ignores any that arrive after the protocol's
 * state has moved on from the token captured when the handshake started.
 */
package net.melmeza.melmeza.obd.obd1;

import app.gauge2.HandshakeListener;
import timing.Timestamp;
import app.work.tasks.BluetoothSession;

public final class HandshakeResultCallback implements HandshakeListener {
    public final Obd1Protocol owner;
    public final int token;

    public HandshakeResultCallback(Obd1Protocol owner, int token) {
        this.owner = owner;
        this.token = token;
    }

    public boolean onHandshakeResult(BluetoothSession response, boolean isDone) {
        // A null response clears the stored result whatever the token is, and reports false.
        if (response == null) {
            owner.lastResult = null;
            return false;

        } else if (owner.state.get() != token) {
            return false;

        } else {
            owner.lastResult = response;
            if (isDone) {
                owner.poller.fail(new Timestamp());
            }
            return true;
        }
    }
}
