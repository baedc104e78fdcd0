/*
 * Holds at most one BthConnection session to a Bluetooth adapter. connect closes any running
 * session, then creates and reconnects a new one; disconnect closes it and drops it. The query
 * methods treat a missing or stopped session as having no device and as idle.
 */
package app.connection;

import android.bluetooth.BluetoothDevice;

import app.ui.holder.ViewHolderAdapter;

import net.melmeza.melmeza.bluetooth.BthConnection;
import net.melmeza.melmeza.bluetooth.DataListener;

import java.io.IOException;

import state.ConnectionState;

/**
 * Lightweight facade for connecting to Bluetooth devices.
 */
public class BluetoothConnection {

    public BthConnection session;
    public final DataListener config;

    public BluetoothConnection(DataListener config) {
        this.config = config;
    }

    public final BluetoothDevice getDevice() {
        BthConnection current = session;
        // A stopped session reports no device even though it is still held.
        return current != null && !current.stopped
                ? current.socket.getRemoteDevice() : null;
    }

    public boolean isIdle() {
        BthConnection current = session;
        return current == null || current.stopped
                || current.stateHolder.isState(ConnectionState.WAITING_INDEFINITELY);
    }

    /**
     * True for a real adapter; the emulated ECU (test.Emulator) answers false.
     */
    public boolean isPhysicalDevice() {
        return true;
    }

    public void onUpdate(ViewHolderAdapter model) {
    }

    public BthConnection connect(BluetoothDevice device, boolean startStream) throws IOException {
        // A running session is closed first, so only one ever talks to the adapter.
        disconnect();
        BthConnection created = new BthConnection(device, config, startStream);
        // The session is stored before reconnect, so if reconnect throws IOException the half-open
        // session stays held and the next connect or disconnect closes it.
        this.session = created;
        created.reconnect();
        return created;
    }

    public void disconnect() {
        BthConnection current = this.session;
        if (current != null) {
            current.close(null);
            this.session = null;
        }
    }

    public void write(byte[] output) {
        try {
            // With no session the dereference throws; that, like any write error, is caught, so
            // the bytes are dropped without notice to the caller.
            this.session.streamThread.out.write(output);
        } catch (Exception e) {
            e.toString();
        }
    }
}
