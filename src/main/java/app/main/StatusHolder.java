package app.main;

import app.gesture.FloatPoint;
import app.vehicle.sensor.IndexListener;
import app.vehicle.sensor.RevListener;
import math.curve.SpacedWindow;

/**
 * Holds a sample window that is fed by the rev listeners.
 */
public final class StatusHolder {

    public static final StatusHolder INSTANCE = new StatusHolder();
    public final FloatPoint buffer = new FloatPoint(0);
    public final SpacedWindow cache = new SpacedWindow(5);
    /**
     * Kept in a field because the rev listener list only holds it weakly.
     */
    private final IndexListener listener = new EventForwarder(this, 0);

    public StatusHolder() {
        RevListener.listeners.addWeak(listener);
    }
}
