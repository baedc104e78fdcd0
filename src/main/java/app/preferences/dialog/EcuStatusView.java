/*
 * Does the same job as DeviceStatusView, but for the ECU connection held by EcuManager. State
 * changes post a TextUpdater and status updates post a DispatchRunnable with code 16, both on the
 * main thread. There is no extra step for a stopped state.
 */
package app.preferences.dialog;

import tasks.DispatchRunnable;

import state.StateListener;
import app.main.EcuConnection;
import app.ui.util.AppUtils;

import android.view.View;

import flow.internal.StatusBinding;

// listens for ECU connection changes and updates the status text
public final class EcuStatusView extends StatusBinding implements StateListener {
    public EcuStatusView(View fragment, int resourceId, int requestId) {
        super(fragment, resourceId, requestId);
    }

    @Override
    public final void onStateChanged(Object data) {
        EcuConnection connection = (EcuConnection) data;
        AppUtils.runOnMainThread(new TextUpdater(this, connection));
    }

    @Override
    public final void onStatusUpdate(Object data) {
        EcuConnection connection = (EcuConnection) data;
        AppUtils.runOnMainThread(new DispatchRunnable(16, this, connection, false));
    }
}
