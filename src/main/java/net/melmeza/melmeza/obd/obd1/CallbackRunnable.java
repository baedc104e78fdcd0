/*
 * Completes the handshake on the main thread. run reads the owning Obd1Protocol through the
 * callback, builds a BluetoothSession from the connected device and adapter type, and asks the
 * callback whether to go on. Only a true answer loads the requests, opens the account flow and
 * sends the first request.
 */
package net.melmeza.melmeza.obd.obd1;

import android.bluetooth.BluetoothDevice;
import android.os.Bundle;

import app.auth.AuthFlowFragment;
import app.gauge2.ResponseProcessor;
import app.log.Logger2;
import app.ui.holder.ViewHolderAdapter;
import app.work.tasks.BluetoothSession;

import net.melmeza.melmeza.activity.MainActivity;

/**
 * Runs on the main thread once a protocol handshake has identified the ECU (kind 0): the ECU id is
 * logged, the session of this device and adapter type goes to the handshake callback and, when it
 * is still wanted, the protocol's polling requests are queued, an attached activity opens the
 * account flow for the session, and the requests are sent while the protocol's poller runs.
 */
public final class CallbackRunnable implements Runnable {
    public final HandshakeResultCallback handshake;
    public final ViewHolderAdapter spec;
    public final int kind;

    public CallbackRunnable(HandshakeResultCallback handshake, ViewHolderAdapter spec, int kind) {
        this.handshake = handshake;
        this.spec = spec;
        this.kind = kind;
    }

    @Override
    public void run() {
        Obd1Protocol protocol = this.handshake.owner;
        ResponseProcessor processor = protocol.pendingHandshake;
        if (processor != null) {
            // Logged only while a handshake response is pending.
            Logger2.logFormatted("ECU", processor.result.text);
        }
        BluetoothDevice device = protocol.connection.getDevice();
        Bundle bundle = new Bundle();
        // The device and adapter type travel in a Bundle, the form the BluetoothSession is built
        // from.
        bundle.putParcelable("device", device);
        bundle.putSerializable("protocol", protocol.adapterType);
        BluetoothSession session = new BluetoothSession(bundle, 14);
        if (this.handshake.onHandshakeResult(session, false)) {
            // Requests are loaded from spec before anything is sent.
            protocol.loadRequests(this.spec);
            // The activity may be gone by now; then the account flow is skipped, but polling still
            // starts.
            MainActivity activity = protocol.activity.get();
            if (activity != null) {
                AuthFlowFragment.openAuthFlow(activity, this.handshake);
            }
            // Polling starts only while the poller runs: the account step may have stopped it.
            if (protocol.poller.running) {
                protocol.sendRequest();
            }
        }
    }
}
