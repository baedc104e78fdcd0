/*
 * Undoes a GPS request. It clears the action's flag bits from the tracker's status byte and calls
 * onValueChanged when shouldUpdate accepts the new byte, then detaches any listeners that were
 * set. Finally it queues a RunnableTask on the main thread with the tracker and the ECU connection
 * state.
 */
package net.melmeza.melmeza.gps;

import app.main.EcuManager;
import app.gauge.RunnableTask;
import app.ui.util.AppUtils;
import state.ConnectionState;

import java.util.concurrent.atomic.AtomicReference;

public final class DisableFlagAction extends FlagAction {
    public final GpsLocationTracker manager;

    public DisableFlagAction(GpsLocationTracker manager) {
        this.manager = manager;
    }

    @Override
    public final void execute() {
        if (flag != 0) {
            GpsStatusValue gpsStatusValue = manager.statusFlags;
            gpsStatusValue.getClass();
            Byte reference = (Byte) ((AtomicReference) gpsStatusValue.state).get();
            byte old = reference;
            // A flag of 4 on a status of 6 gives 6 & ~4 = 2; the other bits are kept.
            byte newValue = (byte) (old & (byte) ~flag);
            if (gpsStatusValue.shouldUpdate(newValue)) {
                gpsStatusValue.onValueChanged(newValue, reference);
            }
        }
        if (this.statusListener != null) {
            manager.stateObservers.remove(this.statusListener);
        }
        if (this.positionListener != null) {
            manager.locationObservers.remove(this.positionListener);
        }

        boolean connected = EcuManager.INSTANCE.isState(ConnectionState.CONNECTED);
        AppUtils.runOnMainThread(new RunnableTask(3, manager, connected));
    }

}
