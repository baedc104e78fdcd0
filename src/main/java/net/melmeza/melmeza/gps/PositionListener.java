package net.melmeza.melmeza.gps;

import location.Position;

/**
 * Receives location updates once registered through EnableFlagAction's positionListener.
 */
public interface PositionListener {
    void onPositionChanged(Position position, float accuracy, double altitude, double course);
}
