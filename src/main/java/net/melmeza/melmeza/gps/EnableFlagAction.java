/*
 * Mirror of the disable path. It sets the action's flag bits in the tracker's status byte,
 * registers the listeners weakly, and queues a GpsOrToastTask on the main thread with the tracker,
 * a context and the ECU connection state.
 */
package net.melmeza.melmeza.gps;

import android.content.ContextWrapper;

import androidx.fragment.app.FragmentActivity;

import app.maps.loader.MapsHelper;
import app.main.EcuManager;
import app.ui.util.AppUtils;
import app.ui.util.GpsOrToastTask;
import state.ConnectionState;

import java.util.concurrent.atomic.AtomicReference;

public final class EnableFlagAction extends FlagAction {
    public FragmentActivity fragment;
    public final GpsLocationTracker manager;

    public EnableFlagAction(GpsLocationTracker manager) {
        this.manager = manager;
    }

    @Override
    public final void execute() {
        if (flag != 0) {
            GpsStatusValue gpsStatusValue = manager.statusFlags;
            gpsStatusValue.getClass();
            Byte reference = (Byte) ((AtomicReference) gpsStatusValue.state).get();
            byte old = reference;
            // Setting flag 1 on a status of 4 gives 5; bits already set stay set.
            byte newValue = (byte) (old | flag);
            if (gpsStatusValue.shouldUpdate(newValue)) {
                gpsStatusValue.onValueChanged(newValue, reference);
            }
        }
        if (this.statusListener != null) {
            manager.stateObservers.addWeak(this.statusListener);
            Byte reference = (Byte) ((AtomicReference) manager.statusFlags.state).get();
            // A new status listener gets the current status at once instead of waiting for the
            // next change; a byte of 6 maps to flag 2, NOT_LISTENING.
            this.statusListener.onChanged(GpsStatus.fromFlag(GpsStatusValue.highestFlag(reference)));
        }

        if (this.positionListener != null) {
            manager.locationObservers.addWeak(this.positionListener);
        }

        // Without a hosting activity, the shared MapsHelper.app context is used.
        ContextWrapper context = this.fragment == null ? MapsHelper.app : fragment;

        boolean connected = EcuManager.INSTANCE.isState(ConnectionState.CONNECTED);
        AppUtils.runOnMainThread(new GpsOrToastTask(1, manager, context, connected));
    }
}
