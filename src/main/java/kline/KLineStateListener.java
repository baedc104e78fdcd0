package kline;

import app.service.ServiceRef;

import app.ui.util.AppUtils;

import signal.LevelEvent;
import signal.SignalLevel;
import signal.SignalListener;
import signal.ValueEvent;

import task.MainTask;

import net.melmeza.melmeza.activity.MainActivity;
import net.melmeza.melmeza.system.service.MainService;

/**
 * Engine-state listener owned by an ObdKLineConnection. On a HIGH level it posts MainTask(3) to
 * the main thread, but only while it is still the owner's current listener and the service has a
 * MainActivity attached.
 */
public final class KLineStateListener implements SignalListener {
    public final ObdKLineConnection owner;

    public KLineStateListener(final ObdKLineConnection owner) {
        this.owner = owner;
    }

    @Override
    public final void onEvent(Object o1) {
        ValueEvent event = (LevelEvent) o1;
        // Clearing or replacing owner.stateListener leaves this object registered with the
        // tracker, so this identity check is what turns it off.
        if (owner.stateListener == this && ((SignalLevel) event.value).equals(SignalLevel.HIGH)) {
            ServiceRef service = owner.service;
            if ((service != null ? (MainActivity) ((MainService) service).listeners.get() : null) != null) {
                AppUtils.runOnMainThread(new MainTask(3));
            }
        }
    }
}
