/*
 * Tracks GPS fixes for the ECU session. onLocationChanged stores each fix with the current clock
 * reading, updates the accuracy bit in statusFlags and passes speed and position to every live
 * PositionListener in locationObservers. ECU events drive the rest: the constructor registers with
 * EcuManager, onStateChanged starts or stops GPS on the main thread, and onConnection writes the
 * last fresh fix into the current car profile preference as JSON. lastLocation and
 * lastLocationTime are shared between these callbacks and are only touched under the object lock.
 * clock must be assigned before any fix or connection event arrives, since both paths call it.
 */
package net.melmeza.melmeza.gps;

import app.main.ConnectionCallback;
import app.main.ConnectionListener;
import app.main.EcuConnection;
import app.main.EcuManager;
import state.ConnectionState;
import signal.SignalLevel;
import app.gauge.RunnableTask;
import sampling.SampleContext;
import app.maps.loader.MapsHelper;
import app.monitors.GaugeSet;
import app.profile.ProfileNamePreference;
import test.Polling;
import app.ui.util.AppUtils;
import app.ui.util.GpsOrToastTask;

import android.content.ContextWrapper;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicReference;

import net.melmeza.melmeza.activity.CrashReportingActivity;
import net.melmeza.melmeza.activity.MainActivity;
import net.melmeza.melmeza.preferences.car.CarProfileManager;
import net.melmeza.melmeza.system.SafeJsonObject;
import net.melmeza.melmeza.system.SyncList;
import net.melmeza.melmeza.system.SyncListIterator;
import net.melmeza.melmeza.system.WeakObserverList;
import net.melmeza.melmeza.system.app.MelmezaApp;

import org.json.JSONException;

/**
 * GPS location tracker singleton that listens for ECU connection events and reports
 * the latest GPS position to the registered position listeners.
 *
 * <p>Uses an eager-initialized singleton. Registers as a {@link ConnectionListener} and
 * {@link ConnectionCallback} with the EcuManager.</p>
 */
public final class GpsLocationTracker implements LocationListener, ConnectionListener, ConnectionCallback {

    /**
     * Singleton instance.
     */
    public static final GpsLocationTracker instance = new GpsLocationTracker();

    /**
     * Weakly held observers.
     */
    public final WeakObserverList stateObservers = new WeakObserverList();

    /**
     * Weakly held location update observers.
     */
    public final WeakObserverList locationObservers = new WeakObserverList();

    /**
     * Clock used to timestamp location fixes.
     */
    public GaugeSet clock;

    /**
     * The most recent GPS location received.
     */
    public Location lastLocation;

    /**
     * Clock time at which the last location fix was received.
     */
    public double lastLocationTime;

    /**
     * Atomic value holding the current GPS status flags.
     */
    public final GpsStatusValue statusFlags = new GpsStatusValue(this);

    /**
     * Constructs the singleton by registering as an ECU listener and connection callback.
     */
    public GpsLocationTracker() {
        // Registration runs during construction; as the singleton is built in a static
        // initializer, loading this class is enough to register it.
        final EcuManager manager = EcuManager.INSTANCE;
        manager.addListener(this);
        manager.registerCallback(this);
    }

    /**
     * If the GPS status indicates a pending permission request, retries it
     * on the main thread for the given host activity.
     *
     * @param host        the activity host that initiated the permission request
     */
    public void refreshPendingRequest(final CrashReportingActivity host) {
        // The status flags are a Byte inside an AtomicReference. A retry is posted only while the
        // pending-permission bit is set, and it carries the ECU's current connected state.
        if ((((Byte) ((AtomicReference) statusFlags.state).get()).byteValue() & GpsStatus.REQUEST_PERMISSIONS_PENDING.flag) != 0) {
            final boolean isConnected = EcuManager.INSTANCE.isState(ConnectionState.CONNECTED);
            AppUtils.runOnMainThread(new GpsOrToastTask(1, this, host, isConnected));
        }
    }

    @Override
    public void onConnection(final MelmezaApp app, final EcuConnection conn) {
        Location location;
        final double time;
        // Both fields are copied under the same lock that onLocationChanged writes them under, so
        // the fix and its time always belong together.
        synchronized (this) {
            location = lastLocation;
            time = lastLocationTime;
        }
        // A fix older than 0.2 clock units counts as stale and is dropped, so the stored value is
        // cleared; a fix at 10.0 read at 10.3 gives 0.3 and is discarded. If the time is fresh but
        // no fix was ever stored, the method returns without touching the preference. Because a
        // CONNECTED event resets lastLocationTime to 0, a fix from before that reset is stale once
        // the clock reads above 0.2.
        if (clock.getDistance() - time > 0.2d) {
            location = null;
        } else if (location == null) {
            return;
        }

        final String profileId = CarProfileManager.profileId;
        final ProfileNamePreference pref = new ProfileNamePreference(app, profileId);
        final SafeJsonObject json = pref.profile;
        // An empty string is what gets stored when the fix is stale or the JSON write fails.
        String encoded = "";

        if (location != null) {
            try {
                json.put("latitude", location.getLatitude());
                json.put("longitude", location.getLongitude());
                // putLongSafe takes the value first and the key second.
                json.putLongSafe(location.getTime(), "time");
                encoded = json.toString();
            } catch (final JSONException e) {
                e.toString();
                // On failure the exception is logged and encoded stays empty.
                AppUtils.logException(e);
            }
        }

        // The write happens on every path that reaches here, so a stale fix overwrites any
        // previously saved position.
        pref.trySetValue(encoded);
    }

    @Override
    public void onStateChanged(final Object obj) {
        final EcuConnection conn = (EcuConnection)obj;

        // Events are handled only outside the demo (LOW); otherwise they are ignored.
        if (Polling.priority != SignalLevel.LOW) {
            return;
        }

        // Ordinals other than 0 and 1 match no case, and the event is ignored.
        final ConnectionState payload = conn.snapshot.state;
        // Dispatch is by ordinal: 0 DISCONNECTED stops GPS, 1 CONNECTED starts it.
        switch (payload.ordinal()) {
            case 0:
                AppUtils.runOnMainThread(new RunnableTask(3, this, false));
                break;

            case 1:
                synchronized (this) {
                    // Zeroing the fix time makes onConnection treat any fix held from before this
                    // connection as stale.
                    lastLocationTime = 0.0d;
                }
                final ContextWrapper activity = MainActivity.getInstance();
                // The main activity is preferred as context, and the application object from
                // MapsHelper is used when no activity instance exists. The task is told the ECU is
                // connected without checking, unlike in refreshPendingRequest.
                final ContextWrapper ctx = activity == null ? MapsHelper.app : activity;
                AppUtils.runOnMainThread(new GpsOrToastTask(1, this, ctx, true));
                break;
        }
    }

    /**
     * Status updates from EcuManager need no handling here.
     */
    @Override
    public void onStatusUpdate(final Object obj) {
    }

    @Override
    public void onLocationChanged(final Location loc) {
        // Storing the fix and its clock time in one locked block keeps the pair consistent for
        // onConnection.
        synchronized (this) {
            lastLocation = loc;
            lastLocationTime = clock.getDistance();
        }

        // getAccuracy is a radius in metres, so a value below 8.0 clears the NOT_ACCURATE bit and
        // 8.0 or more sets it; for example, 5.0 clears and 12.0 sets. The bit is only changed when
        // it currently has the opposite value, and shouldUpdate decides whether onValueChanged is
        // told, with the old boxed value passed as previous.
        if (loc.getAccuracy() < 8.0f) {
            final byte current = (Byte) ((AtomicReference) statusFlags.state).get();
            final GpsStatus status = GpsStatus.NOT_ACCURATE;
            if ((current & status.flag) != 0) {
                final GpsStatusValue value = statusFlags;
                final Byte previous = (Byte) ((AtomicReference) value.state).get();
                final byte previousValue = previous;
                // ANDing with the inverted flag clears just that bit and keeps the others.
                final byte updated = (byte) ((byte) ~status.flag & previousValue);
                if (value.shouldUpdate(updated)) {
                    value.onValueChanged(updated, previous);
                }
            }
        } else {
            final byte current = (Byte) ((AtomicReference) statusFlags.state).get();
            final GpsStatus status = GpsStatus.NOT_ACCURATE;
            if ((current & status.flag) == 0) {
                final GpsStatusValue value = statusFlags;
                final Byte previous = (Byte) ((AtomicReference) value.state).get();
                final byte previousValue = previous;
                // ORing with the flag sets just that bit.
                final byte updated = (byte) (status.flag | previousValue);
                if (value.shouldUpdate(updated)) {
                    value.onValueChanged(updated, previous);
                }
            }
        }

        // The sample context is taken once, so every listener gets the same one for this fix.
        final SampleContext snapshot = SampleContext.current();
        // getSpeed is in metres per second, and multiplying by 3.6 gives km/h, so 10 m/s becomes
        // 36.
        final float speedKph = loc.getSpeed() * 3.6f;
        final double latitude = loc.getLatitude();
        final double longitude = loc.getLongitude();

        // Notify live listeners and drop the ones that were garbage collected
        final WeakObserverList observers = this.locationObservers;
        final SyncList items = observers.elements;
        final SyncListIterator iterator = new SyncListIterator(items);
        while (iterator.hasNext()) {
            final Object listener = ((WeakReference) iterator.next()).get();
            if (listener != null) {
                ((PositionListener) listener).onPositionChanged(
                        snapshot,
                        speedKph,
                        latitude,
                        longitude);
            } else {
                iterator.remove();
                // The cached count is reset to -1 each time a collected entry is removed.
                observers.cachedSize = -1;
            }
        }
    }

    @Override
    public void onProviderDisabled(final String provider) {
        final GpsStatusValue value = statusFlags;
        final Byte previous = (Byte) ((AtomicReference) value.state).get();
        // The new value with NOT_ENABLED set is computed unconditionally, and shouldUpdate decides
        // whether observers are told.
        final byte updated = (byte) (previous.byteValue() | GpsStatus.NOT_ENABLED.flag);
        if (value.shouldUpdate(updated)) {
            value.onValueChanged(updated, previous);
        }
    }

    @Override
    public void onProviderEnabled(final String provider) {
        final GpsStatusValue value = statusFlags;
        final Byte previous = (Byte) ((AtomicReference) value.state).get();
        // Clears only the NOT_ENABLED bit, the mirror of onProviderDisabled.
        final byte updated = (byte) (previous.byteValue() & (byte) ~GpsStatus.NOT_ENABLED.flag);
        if (value.shouldUpdate(updated)) {
            value.onValueChanged(updated, previous);
        }
    }

    /**
     * Provider status changes are ignored; only enable, disable and location events update state.
     */
    @Override
    public void onStatusChanged(final String provider, final int status, final Bundle extras) {
    }
}
