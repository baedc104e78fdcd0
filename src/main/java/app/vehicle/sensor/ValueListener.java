package app.vehicle.sensor;

import timing.Timestamp;

public interface ValueListener {
    /**
     * Called for each speed sample with the distance covered since the last one (km), the speed
     * (km/h) and the sample time.
     */
    void onSample(double distance, float speed, Timestamp time);
}
