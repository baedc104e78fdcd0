package app.connection;

import android.bluetooth.BluetoothDevice;

import app.state.ConnectionState;
import app.state.StateHolder;
import app.ui.holder.ViewHolderAdapter;

import net.melmeza.melmeza.bluetooth.BthConnection;
import net.melmeza.melmeza.bluetooth.DataListener;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicReference;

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
        // Read once into a local, so a concurrent disconnect cannot null it between the checks.
        BthConnection current = session;
        // A stopped session reports no device, the same as having no session.
        return current != null && !current.stopped
                ? current.socket.getRemoteDevice() : null;
    }

    public boolean isIdle() {
        BthConnection current = session;
        // Idle also covers a live session whose state is WAITING_INDEFINITELY.
        return current == null || current.stopped
                || ((StateHolder) ((AtomicReference) current.stateHolder.reference).get()).state == ConnectionState.WAITING_INDEFINITELY;
    }

    /**
     * Does nothing by default; subclasses may override it.
     */
    public void onUpdate(ViewHolderAdapter model) {
    }

    public BthConnection connect(BluetoothDevice device, boolean startStream) throws IOException {
        // Only creates the session; it is not stored in session here.
        return new BthConnection(device, config, startStream);
    }

    public void disconnect() {
        BthConnection current = this.session;
        if (current != null) {
            current.close(null);
            // Cleared after close, so getDevice and isIdle then report no session.
            this.session = null;
        }
    }

    public void write(byte[] output) {
        try {
            // With no session this throws inside the try, and the catch drops the write.
            this.session.streamThread.output.write(output);
        } catch (Exception e) {
            e.toString();
        }
    }
}
