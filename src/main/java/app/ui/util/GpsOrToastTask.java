/*
 * Decides from the tracker's status flags whether GPS updates should start and then either asks
 * for the location permission or registers the tracker as location listener. The flags are an
 * atomic byte shared with the tracker's status. Every change goes through update, which notifies
 * listeners only when shouldUpdate accepts the new byte. The permission request is given a task
 * built on the same tracker, so a granted permission leads back into run, which acts as its own
 * retry path.
 */
package app.ui.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Looper;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import java.util.concurrent.atomic.AtomicReference;

import app.permission.LocationPermissionRequest;
import app.service.ServiceActionTask;
import net.melmeza.melmeza.R;
import net.melmeza.melmeza.gps.GpsLocationTracker;
import net.melmeza.melmeza.gps.GpsStatus;
import net.melmeza.melmeza.gps.GpsStatusValue;

/**
 * Kind 1 starts GPS updates for the tracker when they are wanted: while the ECU is connected or
 * while a sticky request or a screen the user opened (speed calibration) holds them. Without the location permission it asks for it when the
 * context is an activity; otherwise it marks the request pending (asked again when an activity
 * starts) and shows a toast. Runs on the main thread.
 */
public final class GpsOrToastTask implements Runnable {
    /** Minimum time between two fixes, in milliseconds. */
    public static final long MIN_INTERVAL = 1000L;

    public final int kind;
    public final GpsLocationTracker tracker;
    public final Context context;
    /**
     * True while the ECU link is up; GPS then starts even without a sticky or user request.
     */
    public final boolean connected;

    public GpsOrToastTask(int kind, GpsLocationTracker tracker, Context context, boolean connected) {
        this.kind = kind;
        this.tracker = tracker;
        this.context = context;
        this.connected = connected;
    }

    @Override
    public void run() {
        GpsStatusValue status = this.tracker.statusFlags;
        // One snapshot of the byte drives every decision below, so a change made meanwhile by
        // another thread is only seen on the next run.
        byte flags = (Byte) ((AtomicReference<?>) status.state).get();
        // Already listening, or nobody needs GPS now.
        if ((flags & GpsStatus.NOT_LISTENING.flag) == 0
                || (!this.connected && (flags & (GpsStatus.REQUEST_STICKY.flag | GpsStatus.REQUEST_FROM_USER.flag)) == 0)) {
            return;
        }
        Context context = this.context;
        // Both permission bits are raised together when no dialog can be shown, and both are
        // cleared together once the permission is held.
        byte permissionBits = (byte) (GpsStatus.NOT_PERMISSIONS_GRANTED.flag | GpsStatus.REQUEST_PERMISSIONS_PENDING.flag);
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (context instanceof FragmentActivity) {
                // The result comes back to ServiceActionTask kind 2, which updates the permission
                // bits and runs this task again when granted.
                new LocationPermissionRequest(200).requestPermissions((FragmentActivity) context,
                        (flags & GpsStatus.REQUEST_FROM_USER.flag) != 0, new ServiceActionTask(this.tracker, context));
            } else {
                // With no activity there is nowhere to show a permission dialog, so the pending
                // bits let a later activity ask, and the user is told by toast.
                update(status, (byte) (flags | permissionBits));
                UiUtils.toastResource(R.string.tips_gps_no_permission, false);
            }
            return;
        }
        // getSystemService may return null; the task then stops without touching any flag.
        LocationManager manager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return;
        }
        // Worked example: flags NOT_LISTENING|NOT_PERMISSIONS_GRANTED|REQUEST_STICKY leave only
        // REQUEST_STICKY, and NOT_ENABLED is then set or cleared from the provider state.
        byte updated = (byte) (flags & ~permissionBits & ~GpsStatus.NOT_LISTENING.flag);
        updated = manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                ? (byte) (updated & ~GpsStatus.NOT_ENABLED.flag) : (byte) (updated | GpsStatus.NOT_ENABLED.flag);
        // Fixes arrive at most every MIN_INTERVAL ms with no minimum distance, on the main looper;
        // the flags are written only after this registration, so NOT_LISTENING is cleared only
        // once listening.
        manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_INTERVAL, 0.0F, this.tracker, Looper.getMainLooper());
        update(status, updated);
    }

    /**
     * The previous byte is read only for the change notification, and onValueChanged runs only
     * when shouldUpdate accepts the new value.
     */
    private static void update(GpsStatusValue status, byte updated) {
        Byte previous = (Byte) ((AtomicReference<?>) status.state).get();
        if (status.shouldUpdate(updated)) {
            status.onValueChanged(updated, previous);
        }
    }
}
