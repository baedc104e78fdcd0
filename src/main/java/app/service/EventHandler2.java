/*
 * A single ConnectionListener class whose kind picks both the target's type and the reaction to
 * ECU connection events. Kind 0 drives MainService notifications, 1 resets a ShiftSession, 2
 * attaches a fuel-level gauge to a FuelGaugeProfile, 3 clears a SessionCounter, and any other kind
 * starts or stops a StatsMonitor ticker. Only kind 0 handles status updates. The FuelGaugeProfile
 * constructor registers the listener with EcuManager, and the kind 2 handler removes it after its
 * first connected event.
 */
package app.service;

import app.fuel.FuelGaugeProfile;
import app.fuel.MainActivityTask;
import app.fuel.ParameterLinkedGauge;
import app.main.ConnectionListener;
import app.main.EcuConnection;
import app.main.EcuManager;
import app.main.GearObservers;
import app.main.ShiftSession;
import app.maps.loader.MapsHelper;
import app.monitor.SessionCounter;
import app.sensors.CardType;
import app.sensors.Modes;
import app.ui.util.AppUtils;
import net.melmeza.melmeza.activity.MainActivity;
import net.melmeza.melmeza.parameters.Parameter;
import net.melmeza.melmeza.parameters.ParameterRegistry;
import net.melmeza.melmeza.system.StatsMonitor;
import net.melmeza.melmeza.system.StatsTimerTask;
import net.melmeza.melmeza.system.service.MainService;

import java.util.TimerTask;

import state.ConnectionState;

public final class EventHandler2 implements ConnectionListener {
    public final int kind;
    public final Object target;

    /**
     * kind must match the runtime type of target, because each handler casts target without
     * checking.
     */
    public EventHandler2(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Registration happens inside the constructor, so events can arrive before the object is fully
     * handed back.
     */
    public EventHandler2(FuelGaugeProfile target) {
        this.kind = 2;
        this.target = target;
        EcuManager.INSTANCE.addListener(this);
    }

    private final void onNoopFirst(Object record) {}

    private final void onNoopSecond(Object record) {}

    private final void onNoopThird(Object record) {}

    private final void onNoopFourth(Object record) {}

    private final void handleDisconnected(Object event) {
        EcuConnection connection = (EcuConnection) event;
        ShiftSession shiftSession = (ShiftSession) target;
        // Locking the session keeps this reset from interleaving with other code synchronized on
        // it.
        synchronized (shiftSession) {
            if (connection.isState(ConnectionState.DISCONNECTED)) {
                shiftSession.flags = 0;
                if (shiftSession.session.isRunning()) {
                    shiftSession.session.stop();
                }

                // Observers are told only when a gear was actually set, and the field is zeroed
                // first so they read 0.
                if (shiftSession.pendingGear != 0) {
                    GearObservers observers = shiftSession.gearObservers;
                    shiftSession.pendingGear = 0;
                    observers.notifyObservers(0);
                }

                if (shiftSession.lastGear != 0) {
                    GearObservers observers = shiftSession.lastGearObservers;
                    shiftSession.lastGear = 0;
                    observers.notifyObservers(0);
                }
            }

        }
    }

    @Override
    public final void onStateChanged(Object event) {
        switch (this.kind) {
            case 0: {
                EcuConnection connection = (EcuConnection) event;
                MainService service = (MainService) target;
                if (service.stateMachine.state.get() == 1) {
                    // Ordinal 1 also sends pending intent 2 before the notification refresh.
                    if (connection.snapshot.state.ordinal() == 1) {
                        MainService.sendPendingIntentIfForeground(service, 2);
                    }
                    ConnectionNotification notifier = service.notifier;
                    notifier.updateStatus(notifier.statusCallbackA, connection);
                }
                return;
            }
            case 1:
                this.handleDisconnected(event);
                return;
            case 2:
                // Runs only on a connected event; other states leave the listener registered.
                if (((EcuConnection) event).isState(ConnectionState.CONNECTED)) {
                    Parameter fuelLevel = ParameterRegistry.instance.get("FL$LVL", false);
                    FuelGaugeProfile profile = (FuelGaugeProfile) this.target;
                    // If FL$LVL is not registered, no gauge is attached, yet the listener still
                    // removes itself below, so the lookup is tried only once.
                    if (fuelLevel != null) {
                        profile.current = new ParameterLinkedGauge(profile, MapsHelper.app, fuelLevel);
                        // The activity refresh is posted to the main thread only in CONSUM mode
                        // and only while an activity exists.
                        if (Modes.isMode(CardType.CONSUM)) {
                            MainActivity activity = MainActivity.getInstance();
                            if (activity != null) {
                                AppUtils.runOnMainThread(new MainActivityTask(activity, 0));
                            }
                        }
                    }

                    // Removing itself makes this handler one-shot; notice is cleared at the same
                    // time.
                    EcuManager.INSTANCE.listeners.remove(this);
                    profile.notice = null;
                }
                return;
            case 3:
                if (((EcuConnection) event).isState(ConnectionState.DISCONNECTED)) {
                    ((SessionCounter) this.target).count = 0;
                }

                return;
            default: {
                EcuConnection connection = (EcuConnection) event;
                StatsMonitor monitor = (StatsMonitor) this.target;
                synchronized (monitor) {
                    // Events arriving for a replaced listener are ignored.
                    if (this != monitor.listener) {
                        return;
                    }
                }

                // Ordinal 0 cancels and drops any ticker and resets the display. Ordinal 1 creates
                // a ticker only if none exists. Other ordinals change nothing.
                int ordinal = connection.snapshot.state.ordinal();
                if (ordinal != 0) {
                    if (ordinal == 1 && monitor.ticker == null) {
                        monitor.ticker = new StatsTimerTask(monitor);
                    }
                } else {
                    TimerTask ticker = monitor.ticker;
                    // The field is cleared before cancel, and the display is reset only when a
                    // ticker was actually present.
                    monitor.ticker = null;
                    if (ticker != null) {
                        ticker.cancel();
                        monitor.resetDisplay();
                    }
                }
                return;
            }
        }
    }

    @Override
    public final void onStatusUpdate(Object event) {
        MainService service;
        // Status updates matter only to the service notification, so other kinds ignore them.
        if (this.kind != 0) {
            return;
        }

        EcuConnection connection = (EcuConnection) event;
        service = (MainService) this.target;
        if (service.stateMachine.state.get() == 1) {
            ConnectionNotification notifier = service.notifier;
            notifier.updateStatus(notifier.statusCallbackA, connection);
        }
    }
}
