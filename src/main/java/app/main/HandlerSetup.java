package app.main;

import app.service.EventHandler2;

/**
 * Registers a connection listener with the ECU manager.
 */
public abstract class HandlerSetup {

    public static int counter;
    private static final ConnectionListener listener = new EventHandler2(ShiftSession.DEFAULT, 1);

    static {
        EcuManager.INSTANCE.addListener(listener);
    }
}
