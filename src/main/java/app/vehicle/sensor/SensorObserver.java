package app.vehicle.sensor;

/**
 * An observer that FuelRateSink keeps (weakly) in its observers; FuelUsageEvent hands it each fuel
 * usage sample.
 */
public interface SensorObserver {
}
