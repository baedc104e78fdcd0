/*
 * A speed sample that also holds the fuel value FuelConsumptionSink integrates from.
 */
package app.vehicle.sensor;

public final class FuelTimeState extends SpeedSample {
    public double value;

    public FuelTimeState(double value, float speed, long timestamp) {
        super(timestamp, speed);
        this.value = value;
    }
}
