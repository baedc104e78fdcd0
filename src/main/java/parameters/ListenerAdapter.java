package parameters;


public final class ListenerAdapter {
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
