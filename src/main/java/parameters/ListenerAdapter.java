package parameters;

import app.vehicle.sensor.SensorListener;

public final class ListenerAdapter implements SensorListener {
    /**
     * The Host component.
     */
    public final LifecycleComponent owner;

    /**
     * Instantiates a new Listener adapter.
     *
     * @param component the owning component
     */
    public ListenerAdapter(final LifecycleComponent component)
    {
        // Keeps only the owning component, which adds this adapter to
        // FuelConsumptionSink.observers and removes it again.
        this.owner = component;
    }
}
