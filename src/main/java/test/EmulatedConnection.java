/*
 * Connection returned by Emulator.connect. It always reports that it can connect. reconnect only
 * sets the state to CONNECTED with an empty message, unless the connection has been stopped.
 */
package test;

import android.bluetooth.BluetoothDevice;

import java.io.IOException;

import net.melmeza.melmeza.bluetooth.BthConnection;
import net.melmeza.melmeza.bluetooth.DataListener;

import state.ConnectionState;

public final class EmulatedConnection extends BthConnection {
    public final Emulator emulator;

    public EmulatedConnection(Emulator emulator, BluetoothDevice device, DataListener reader, boolean secure) throws IOException {
        super(device, reader, secure);
        this.emulator = emulator;
    }

    @Override
    public final boolean canConnect() {
        return true;
    }

    @Override
    public final synchronized void reconnect() {
        ConnectionState state = ConnectionState.CONNECTED;
        // A stopped connection keeps its current state.
        if (this.stopped) {
            return;
        }
        setState(state, "");
    }
}
