package app.main;

import app.time.ClockListener;

/**
 * Registers a connection listener with the ECU manager.
 */
public abstract class HandlerSetup {

    public static int counter;
    private static final ConnectionListener listener = new ClockListener(1);

    static {
        EcuManager.INSTANCE.addListener(listener);
    }
}
