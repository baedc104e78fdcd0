/*
 * Passes Bluetooth scanner changes to one status area of SensorRateDialog. Each callback casts the
 * data to ScannerRequest and posts a runnable to the main thread, so the views are changed only
 * there. A state change also posts a DelayedRunnable with code 7 when the new state is STOPPED.
 */
package app.preferences.dialog;

import tasks.DispatchRunnable;

import app.notification.DelayedRunnable;
import app.ui.util.AppUtils;

import flow.internal.StatusBinding;

import android.view.View;

import net.melmeza.melmeza.bluetooth.BthListener;
import net.melmeza.melmeza.bluetooth.ScannerRequest;

import state.ConnectionState;
import state.StateRequest;

// listens for scanner changes and updates the status text
public final class DeviceStatusView extends StatusBinding implements BthListener {
    public DeviceStatusView(View fragment, int resourceId, int requestId) {
        super(fragment, resourceId, requestId);
    }

    @Override
    public final void onStateChanged(Object data) {
        StateRequest scannerRequest = (ScannerRequest) data;
        AppUtils.runOnMainThread(new TextUpdater(this, scannerRequest));

        // This repeats the STOPPED check that SensorRateDialog makes for the initial state, so
        // every later stop gets the same follow-up step.
        if (scannerRequest.isState(ConnectionState.STOPPED)) {
            AppUtils.runOnMainThread(new DelayedRunnable(this, 7));
        }
    }

    @Override
    public final void onStatusUpdate(Object data) {
        ScannerRequest scannerRequest = (ScannerRequest) data;
        AppUtils.runOnMainThread(new DispatchRunnable(16, this, scannerRequest, false));
    }
}
