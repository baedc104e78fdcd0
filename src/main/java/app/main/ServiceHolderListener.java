package app.main;

import app.vehicle.sensor.SensorObserver;

/**
 * Observer that refers back to its connection state handler.
 */
public final class ServiceHolderListener implements SensorObserver {

    /**
     * Adds no callbacks; it only keeps a reference to its handler.
     */
    public final ConnectionStateHandler owner;

    public ServiceHolderListener(ConnectionStateHandler owner) {
        this.owner = owner;
    }
}
