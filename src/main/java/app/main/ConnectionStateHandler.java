/*
 * Debounces a level signal: a HIGH request waits 1500 ms on the OBD timer and only then reaches
 * the parent setState, while a LOW that arrives during the wait cancels the pending HIGH and is
 * itself dropped. The pending task is guarded by the throttle object, which ScheduledTask kind 0
 * also locks before it fires. The constructor subscribes to engine state events, which feed
 * timestamps into the throttle window, and adds a weak observer to the fuel rate sink.
 */
package app.main;

import java.util.TimerTask;

import signal.SignalListener;
import signal.SignalLevel;
import app.events.LevelSource;
import app.vehicle.sensor.FuelRateSink;
import app.vehicle.sensor.SensorObserver;
import math.curve.ThrottledWindow;
import net.melmeza.melmeza.system.WeakObserverList;

/**
 * Implementation of connection state handler.
 */
public final class ConnectionStateHandler extends LevelSource {

    public static final ConnectionStateHandler INSTANCE = new ConnectionStateHandler();
    public ScheduledTask pendingTask;
    private final SignalListener engineListener = new SpeedListener(this);
    private final SensorObserver connectionListener = new ServiceHolderListener(this);
    public final ThrottledWindow throttle = new ThrottledWindow(3, 500000000L);

    public ConnectionStateHandler() {
        EngineStateTracker.INSTANCE.addListener(engineListener);
        // The observer list is created lazily, so the first handler built sets it up.
        if (FuelRateSink.observers == null) {
            FuelRateSink.observers = new WeakObserverList();
        }
        FuelRateSink.observers.addWeak(connectionListener);
    }

    public static void dispatchHigh(ConnectionStateHandler handler) {
        handler.superSetState(SignalLevel.HIGH);
    }

    // A low state cancels a pending high state; a high state is only applied after a delay.
    @Override
    public final void setState(SignalLevel level) {
        SignalLevel low = SignalLevel.LOW;
        if (level.equals(low)) {
            synchronized (throttle) {
                TimerTask task = pendingTask;
                if (task != null) {
                    task.cancel();
                    pendingTask = null;
                    return;
                }
            }
            super.setState(low);
        } else {
            synchronized (throttle) {
                if (pendingTask == null) {
                    ScheduledTask task = pendingTask = new ScheduledTask(this, 0);
                    ObdStateMachine.obdTimer.schedule(task, 1500L);
                }
            }
        }
    }

    private void superSetState(SignalLevel level) {
        super.setState(level);
    }
}
