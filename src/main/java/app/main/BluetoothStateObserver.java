/*
 * Turns the scanner's connection state into a two-level signal, one instance for the program. The
 * constructor reads the current state before it registers as a listener, so the level is right
 * before any event comes. Each state change then sets HIGH for CONNECTED and LOW for every other
 * state.
 */
package app.main;

import app.events.LevelSource;
import net.melmeza.melmeza.bluetooth.ScannerType;

import signal.SignalLevel;
import state.ConnectionState;
import state.StateRequest;

/**
 * The Bluetooth link to the adapter (ScannerType.SCANNER) as a level for the centre dial's phone
 * icon: HIGH while the link is connected, LOW otherwise.
 */
public final class BluetoothStateObserver extends LevelSource implements ConnectionListener {
    /**
     * Built when the class loads, which also registers it with the scanner; there is no way to
     * unregister it.
     */
    public static final BluetoothStateObserver INSTANCE = new BluetoothStateObserver();

    private BluetoothStateObserver() {
        // Reads the current state first, so a link that is already up shows HIGH without waiting
        // for an event.
        this.level.set(ScannerType.SCANNER.isState(ConnectionState.CONNECTED) ? SignalLevel.HIGH : SignalLevel.LOW);
        ScannerType.SCANNER.addListener(this);
    }

    @Override
    public final void onStateChanged(Object request) {
        // Every state but CONNECTED, such as connecting, gives LOW.
        setState(((StateRequest) request).isState(ConnectionState.CONNECTED) ? SignalLevel.HIGH : SignalLevel.LOW);
    }

    @Override
    public final void onStatusUpdate(Object request) {
    }
}
