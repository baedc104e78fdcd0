package net.melmeza.melmeza.gps;

/**
 * enabled is read once, when the controller is constructed.
 */
public final class GpsSettings {
    public boolean enabled;
}
