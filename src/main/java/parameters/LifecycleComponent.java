package parameters;

import app.broadcast.BroadcastHub;
import app.core.AppGlobals;
import app.main.ConnectionCallback;
import app.main.EcuManager;
import app.main.EngineStateTracker;
import app.monitors.EventRelay;
import app.receivers.ComponentReceiver;
import app.state.StateEvent;
import app.state.StateObserver;
import app.vehicle.sensor.FuelConsumptionSink;
import app.vehicle.sensor.SensorListener;

import test.TestHook;

public abstract class LifecycleComponent
        implements
        ConnectionCallback,
        TestHook {
    private final StateObserver eventListener;
    public final ComponentReceiver holder;
    private final SensorListener paramListener;

    public LifecycleComponent() {
        eventListener = new EventRelay(this, 2);
        paramListener = new ListenerAdapter(this);
        holder = new ComponentReceiver(this);

        // This registers during construction, so the component is reachable before subclass
        // constructors finish and callbacks may arrive early.
        EcuManager.INSTANCE.listeners.add(this);
        EngineStateTracker.INSTANCE.addObserver(eventListener);
        FuelConsumptionSink.observers.add(paramListener);
    }

    public abstract void onEvent(final StateEvent event);

    public abstract void onSample(final double value, final double pressure, final long time);

    /**
     * Must be called to undo the constructor's registrations; otherwise the singletons keep
     * referencing this component.
     */
    public void onDestroy()
    {
        final var holder = this.holder;

        final var instance = BroadcastHub.of(AppGlobals.context);

        instance.unregister(holder);

        EcuManager.INSTANCE.listeners.remove(this);

        final var eventBus = EngineStateTracker.INSTANCE;

        // Removes the same listener instances created in the constructor.
        eventBus.observers.remove(eventListener);

        final var paramListener = this.paramListener;

        FuelConsumptionSink.observers.remove(paramListener);
    }
}
