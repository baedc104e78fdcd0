/*
 * Registered by ProtocolBase on ScannerType.SCANNER, this listener is called on every link state
 * change and either starts the runner's poller or fails it.
 */
package app.connection;

import net.melmeza.melmeza.bluetooth.BthConnection;
import net.melmeza.melmeza.bluetooth.BthListener;

import state.ConnectionState;
import state.StateRequest;
import timing.Timestamp;

/**
 * Follows the link of a protocol runner: its poller starts (handshake, then polling) when the
 * link is CONNECTED and stops in any other state. A Bluetooth runner takes CONNECTED only while
 * its own session is up (another runner's link, e.g. the demo's, is not its own).
 */
public final class LinkStateListener implements BthListener {
    public final ProtocolBase runner;

    public LinkStateListener(ProtocolBase runner) {
        this.runner = runner;
    }

    @Override
    public final void onStateChanged(Object request) {
        BluetoothConnection link = this.runner.connection;
        BthConnection session = link.session;
        if (((StateRequest) request).isState(ConnectionState.CONNECTED)
                && (!link.isPhysicalDevice() || session != null && !session.stopped)) {
            this.runner.poller.start();
        } else {
            // Every other case lands here, including CONNECTED for a physical link with no live
            // session; fail is given the current time stamp.
            this.runner.poller.fail(Timestamp.now());
        }
    }

    @Override
    public final void onStatusUpdate(Object request) {
    }
}
