/*
 * Runs the car location path end to end on shared singletons. EcuManager.INSTANCE carries the link
 * state, GpsLocationTracker.instance passes location service fixes to its observers, and the car
 * profile's ProfileNamePreference receives the last fix when the link ends. The test first forces
 * a known start, then submits CONNECTED, delivers one GPS fix and submits DISCONNECTED. Finally it
 * reads latitude, longitude and time back from the profile's stored JSON.
 */
package net.melmeza.melmeza.gps;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.location.Location;
import android.location.LocationManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.connection.AbstractObdPoller;
import app.main.EcuConnection;
import app.main.EcuManager;
import app.profile.ProfileNamePreference;
import net.melmeza.melmeza.activity.MainActivity;
import net.melmeza.melmeza.host.AppHost;
import net.melmeza.melmeza.preferences.car.CarProfileManager;
import net.melmeza.melmeza.system.WeakObserverList;
import origin.Origin;
import signal.SignalLevel;
import state.ConnectionState;
import test.Polling;

/**
 * Car location job: while the ECU link is up, the GPS fixes that the location service delivers
 * reach the tracker, and when the link ends the last one is stored as the car profile's parked
 * spot (what the car location screen shows).
 */
@RunWith(RobolectricTestRunner.class)
public class CarLocationJobTest {

    @Test
    public void lastFixIsStoredWhenTheLinkEnds() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Makes MainService ready for binding before any link state is submitted.
        AppHost.bindMainService(app);
        Polling.priority = SignalLevel.LOW;
        EcuManager ecu = EcuManager.INSTANCE;
        // Known start (earlier tests leave static state): no screen is open or watches GPS, no
        // poller runs, the link is down and the tracker has stopped listening.
        MainActivity.activityRef = new WeakReference<>(null);
        GpsLocationTracker tracker = GpsLocationTracker.instance;
        for (WeakObserverList observers : new WeakObserverList[]{tracker.locationObservers, tracker.stateObservers}) {
            List<Object> stale = new ArrayList<>();
            // Copied into a list first, so removal does not change the observer list while forEach
            // walks it.
            observers.forEach(stale::add);
            stale.forEach(observers::remove);
        }
        ecu.listeners.removeIf(listener -> listener instanceof AbstractObdPoller);
        // CONNECTING then DISCONNECTED gives the link a real change to down whatever state earlier
        // tests left, so the reset is not swallowed as a repeat.
        ecu.submit(new EcuConnection(ConnectionState.CONNECTING, null, Origin.current()));
        ecu.submit(new EcuConnection(ConnectionState.DISCONNECTED, null, Origin.current()));
        ShadowLooper.idleMainLooper();
        // Set to the empty string so that a spot stored by an earlier run cannot satisfy the
        // checks below.
        new ProfileNamePreference(app, CarProfileManager.profileId).trySetValue("");

        // The poller reports the link up; the tracker then listens to the location service.
        ecu.submit(new EcuConnection(ConnectionState.CONNECTED, "ECU", Origin.current()));
        // Idled so that the work posted for CONNECTED runs before the fix is simulated; otherwise
        // the fix could arrive before anything listens.
        ShadowLooper.idleMainLooper();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(48.1374);
        fix.setLongitude(11.5755);
        fix.setAccuracy(5f);
        fix.setTime(1_765_000_000_000L);
        shadowOf((LocationManager) app.getSystemService(LocationManager.class)).simulateLocation(fix);
        ShadowLooper.idleMainLooper();

        // No idle follows before the spot is read, so the store has to happen within this submit.
        ecu.submit(new EcuConnection(ConnectionState.DISCONNECTED, "timeout", Origin.current()));

        JSONObject spot = new ProfileNamePreference(app, CarProfileManager.profileId).profile;
        assertEquals(48.1374, spot.getDouble("latitude"), 1e-9);
        assertEquals(11.5755, spot.getDouble("longitude"), 1e-9);
        assertEquals(1_765_000_000_000L, spot.getLong("time"));
    }
}
