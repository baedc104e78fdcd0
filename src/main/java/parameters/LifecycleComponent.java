/*
 * Ties a subclass to four event sources as soon as it is constructed. It joins the EcuManager
 * observers weakly, adds an EventRelay to EngineStateTracker, adds a ListenerAdapter weakly to the
 * FuelConsumptionSink observers, and registers a ComponentReceiver for local broadcasts. The
 * relay, adapter and receiver are kept in fields so that onDestroy can remove the same instances.
 * Subclasses supply the onEvent and onSample handlers.
 */
package parameters;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.main.ConnectionCallback;
import app.main.EcuManager;
import app.main.EngineStateTracker;
import app.monitors.EventRelay;
import app.receivers.ComponentReceiver;
import app.ui.util.AppUtils;
import app.vehicle.sensor.FuelConsumptionSink;

import signal.LevelEvent;
import signal.SignalListener;

import test.TestHook;

public abstract class LifecycleComponent
        implements
        ConnectionCallback,
        TestHook {
    private final SignalListener eventListener;
    public final ComponentReceiver holder;
    private final ListenerAdapter paramListener;

    public LifecycleComponent() {
        eventListener = new EventRelay(this, 2);
        paramListener = new ListenerAdapter(this);
        holder = new ComponentReceiver(this);

        EcuManager.INSTANCE.observers.addWeak(this);
        EngineStateTracker.INSTANCE.addListener(eventListener);
        FuelConsumptionSink.observers.addWeak(paramListener);
        LocalBroadcastManager.getInstance(AppUtils.appContext).registerReceiver(holder, ComponentReceiver.filter());
    }

    public abstract void onEvent(final LevelEvent event);

    public abstract void onSample(final double value, final double pressure, final long time);

    /**
     * Undoes each registration made by the constructor, using the stored instances. It should be
     * called once per component, because unregistering an unknown receiver makes
     * LocalBroadcastManager do nothing.
     */
    public void onDestroy()
    {
        final var holder = this.holder;

        final var instance = LocalBroadcastManager.getInstance(AppUtils.appContext);

        instance.unregisterReceiver(holder);

        EcuManager.INSTANCE.observers.remove(this);

        final var eventBus = EngineStateTracker.INSTANCE;

        eventBus.removeListener(eventListener);

        final var paramListener = this.paramListener;

        FuelConsumptionSink.observers.remove(paramListener);
    }
}
