/*
 * Receives a permission request result and acts in one of three modes fixed by the constructor:
 * posting the connection notification (kind 0), a Bluetooth follow-up (kind 1) or updating GPS
 * status flags (kind 2). context and payload are untyped and cast in onResult by kind, so each
 * constructor's pairing must match its branch.
 */
package app.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.bumptech.glide.manager.r_2;

import state.ConnectionState;
import app.main.EcuManager;
import app.permission.PermissionResultReceiver;
import app.ui.util.AppUtils;
import app.ui.util.GpsOrToastTask;
import net.melmeza.melmeza.ads.FloatingButtons;
import net.melmeza.melmeza.bluetooth.BluetoothEventListener;
import net.melmeza.melmeza.gps.GpsLocationTracker;
import net.melmeza.melmeza.gps.GpsStatus;
import net.melmeza.melmeza.gps.GpsStatusValue;

public final class ServiceActionTask extends PermissionResultReceiver {
    /**
     * Any value other than 0 or 1 takes the GPS branch.
     */
    public final int kind;
    public final Object context;
    public final Object payload;

    public ServiceActionTask(ConnectionNotification notification, NotificationManager nm) {
        super("notification");
        this.kind = 0;
        this.payload = notification;
        this.context = nm;
    }

    public ServiceActionTask(GpsLocationTracker gpsLocationTracker, Context context) {
        super("gpsTag");
        this.kind = 2;
        this.payload = gpsLocationTracker;
        this.context = context;
    }

    /**
     * Argument order is context first, unlike the other two constructors.
     */
    public ServiceActionTask(Context context, BluetoothEventListener listener) {
        super("bthManagerTag");
        this.kind = 1;
        this.context = context;
        this.payload = listener;
    }

    @Override
    public final void onResult(boolean result) {
        switch (this.kind) {
            case 0: {
                if (result) {
                    // Builds from the current state, so the posted text is up to date; a denial
                    // posts nothing.
                    Notification notification = ((ConnectionNotification) this.payload).buildNotification();
                    ((NotificationManager) this.context).notify(1, notification);
                }
                return;
            }
            case 1: {
                // Cast before branching, because both outcomes need the context.
                Context context = (Context) this.context;
                if (result) {
                    r_2.k(context, (BluetoothEventListener) this.payload);
                } else {
                    FloatingButtons.addFloatingButtons(context);
                }
                return;
            }
            default: {
                // Clears the permission flags when granted, sets them otherwise
                byte test = (byte)(GpsStatus.NOT_PERMISSIONS_GRANTED.flag | GpsStatus.REQUEST_PERMISSIONS_PENDING.flag);
                GpsLocationTracker gpsLocationTracker = (GpsLocationTracker) this.payload;
                if (result) {
                    GpsStatusValue statusFlags = gpsLocationTracker.statusFlags;
                    Byte oldFlags = (Byte) statusFlags.state.get();
                    // ~test keeps every bit except the two permission flags; old flags N|P|X
                    // become X.
                    byte newFlags = (byte) ((byte) ~test & oldFlags.byteValue());
                    // Listeners hear of the change only when shouldUpdate stores a changed value, and
                    // they get the value read before it.
                    if (statusFlags.shouldUpdate(newFlags)) {
                        statusFlags.onValueChanged(newFlags, oldFlags);
                    }
                    boolean connected = EcuManager.INSTANCE.isState(ConnectionState.CONNECTED);
                    // After a grant, the follow-up runs on the UI thread and is told whether the
                    // ECU is connected.
                    AppUtils.runOnUiThread(new GpsOrToastTask(1, gpsLocationTracker, (Context) this.context, connected));
                } else {
                    GpsStatusValue statusFlags = gpsLocationTracker.statusFlags;
                    Byte oldFlags = (Byte) statusFlags.state.get();
                    // OR sets both permission flags and keeps the other bits.
                    byte newFlags = (byte) (test | oldFlags.byteValue());
                    if (statusFlags.shouldUpdate(newFlags)) {
                        statusFlags.onValueChanged(newFlags, oldFlags);
                    }
                }
                return;
            }
        }
    }
}
