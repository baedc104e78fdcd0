/*
 * Prepares the JVM-wide Robolectric state for a run with a Bluetooth ECU adapter, then drives that
 * run. The constructor resets the shared link holders, pairs two devices and points the licence
 * setting at LicenceServerStandIn. It then stores the adapter type, and optionally the device
 * text, on the selected car profile, and hands an EcuAdapterStandIn to PairedAdapterShadow. start
 * opens the main screen. run and await pump the main looper in real time while the program's link
 * threads work. close tears down the service, the activity and the static hook.
 */
package net.melmeza.melmeza.host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Looper;

import androidx.preference.PreferenceManager;

import java.time.Duration;
import java.util.LinkedHashSet;
import java.util.Set;

import adapter.EcuAdapterStandIn;
import app.connection.AbstractObdPoller;
import app.connection.LinkStateListener;
import app.main.AdapterType;
import app.main.EcuConnection;
import app.main.EcuManager;
import app.main.EngineStateTracker;
import app.profile.CarPreferenceFactory;
import app.profile.OxygenSensorList;
import app.profile.ProfileStringPrefWithIcon;
import kline.KLineStateListener;
import licence.LicenceServerStandIn;
import net.melmeza.melmeza.R;
import net.melmeza.melmeza.activity.MainActivity;
import net.melmeza.melmeza.bluetooth.BluetoothDeviceId;
import net.melmeza.melmeza.bluetooth.ScannerType;
import net.melmeza.melmeza.preferences.EnabledPreference;
import net.melmeza.melmeza.preferences.car.CarProfileManager;
import net.melmeza.melmeza.preferences.car.Profile$PrefList;
import net.melmeza.melmeza.system.service.MainService;
import origin.Origin;
import signal.SignalLevel;
import state.ConnectionState;
import state.StateHolder;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

/**
 * The host's part of a phone with an adapter (the start command's option -Dadapter=TYPE): Bluetooth
 * is on, its permissions are granted, two adapters are paired and the first one is stored for the
 * car profile with the adapter type, and the stand-in adapter (stubs/adapter) answers the sockets
 * the program opens. The licence setting points at the licence stand-in, which refuses.
 */
public final class AdapterHost {
    public final AdapterType type;
    public final BluetoothDevice device;
    public final BluetoothDevice spare;
    public final EcuAdapterStandIn standIn;
    public final LicenceServerStandIn licence;
    /**
     * Set by start; close checks for null, so a host that never started only clears the shadow
     * hook and closes the licence server.
     */
    public ServiceController<MainService> service;
    public ActivityController<MainActivity> activity;

    /** The option's adapter type, or null when the start command has no option. */
    public static AdapterType option() {
        String name = System.getProperty("adapter");
        // An empty property counts as absent. Any other value must match an AdapterType constant
        // exactly, or valueOf throws IllegalArgumentException.
        return name == null || name.isEmpty() ? null : AdapterType.valueOf(name);
    }

    public AdapterHost(Application app, AdapterType type) throws Exception {
        this(app, type, true);
    }

    /** As above; with stored false, no adapter is stored for the car yet. */
    public AdapterHost(Application app, AdapterType type, boolean stored) throws Exception {
        this.type = type;
        // The services, screens and links of earlier runs in this JVM (static state) hear nothing
        // of this one, which starts from a stopped link and a stopped engine.
        AppHost.dropEarlierReceivers(app);
        ScannerType.SCANNER.listeners.removeIf(listener -> listener instanceof LinkStateListener);
        EcuManager.INSTANCE.listeners.removeIf(listener -> listener instanceof AbstractObdPoller);
        EngineStateTracker.INSTANCE.listeners.removeIf(listener -> listener instanceof KLineStateListener);
        EngineStateTracker.INSTANCE.level.set(SignalLevel.LOW);
        // Submitted after the listeners were removed, so no old link or poller reacts to the
        // reset.
        ScannerType.SCANNER.submit(ScannerType.SCANNER.newRequest(ConnectionState.STOPPED, null, Origin.current()));
        EcuManager.INSTANCE.submit(new EcuConnection(ConnectionState.DISCONNECTED, null, Origin.current()));
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        shadowOf(bluetooth).setEnabled(true);
        // The first device's name depends on the type: HOBD gets a fixed name, and any other type
        // gets its label with the same suffix.
        this.device = pair(bluetooth, "00:11:22:33:44:55", type == AdapterType.HOBD ? "HOBD Civic" : type.label + " Civic");
        this.spare = pair(bluetooth, "66:77:88:99:AA:BB", "HOBD Spare");
        Set<BluetoothDevice> bonded = new LinkedHashSet<>();
        bonded.add(this.device);
        bonded.add(this.spare);
        // LinkedHashSet fixes the order in which the two devices are handed to the shadow: first
        // device, then spare.
        shadowOf(bluetooth).setBondedDevices(bonded);
        this.licence = new LicenceServerStandIn();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(app.getString(R.string.pref_licence_server_url), this.licence.url()).commit();
        // The car profile that the app made on its first start is the selected one.
        String profile = (String) new Profile$PrefList(app).getValue();
        // The value -1 means that no profile is selected. The first key of CarPreferenceFactory is
        // then chosen and stored as the selected one.
        if ("-1".equals(profile)) {
            profile = (String) new CarPreferenceFactory(app).keys.iterator().next();
            new Profile$PrefList(app).trySetValue(profile);
        }
        new OxygenSensorList(app, profile).trySetValue(type.name());
        // With stored false the device text is the empty string, so the profile holds no adapter
        // when applyProfile runs below.
        new ProfileStringPrefWithIcon(app, profile).trySetValue(stored ? new BluetoothDeviceId(this.device, 1).toString() : "");
        CarProfileManager.applyProfile(app, profile);
        this.standIn = new EcuAdapterStandIn(type);
        // A static hook that PairedAdapterShadow reads; close sets it back to null.
        PairedAdapterShadow.standIn = this.standIn;
    }

    static BluetoothDevice pair(BluetoothAdapter bluetooth, String address, String name) {
        BluetoothDevice device = bluetooth.getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        return device;
    }

    /** Runs the main looper while real time passes, so the program's link threads can work. */
    public static void pump(long millis) throws InterruptedException {
        // Each pass advances the looper's clock by 20 ms and sleeps 20 ms of real time, so the two
        // stay roughly in step; pump(200) is about ten passes.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    /**
     * The program connects at start: waits until the ECU answers, prints the main screen once
     * values arrive, then what the program shows next.
     */
    public void run(MainActivity activity, ServiceController<MainService> service) throws Exception {
        Application app = activity.getApplication();
        long end = System.currentTimeMillis() + 30000;
        // Checks every 200 ms of pumping plus a settle, for up to 30 s of real time. The loop ends
        // early on CONNECTED, and the prints below follow even if that state is never reached.
        while (!EcuManager.INSTANCE.isState(ConnectionState.CONNECTED) && System.currentTimeMillis() < end) {
            pump(200);
            AppHost.settle(app, service);
        }
        // A further 1.5 s gives values time to reach the screen before the first print.
        pump(1500);
        System.out.println("Values arrived (ECU " + EcuManager.INSTANCE.describeState() + ", "
                + this.standIn.requests + " requests answered by the stand-in adapter):");
        AppHost.print(activity);
        pump(3000);
        AppHost.settle(app, service);
        System.out.println("Then (ECU " + EcuManager.INSTANCE.describeState() + "):");
        AppHost.print(activity);
    }

    /**
     * The program starts as on a phone where it ran before (no welcome screen): the service is
     * made ready for its bind and the main screen opens.
     */
    public MainActivity start(Application app) throws Exception {
        new EnabledPreference(app).trySetValue(Boolean.FALSE);
        this.service = AppHost.bindMainService(app);
        this.activity = Robolectric.buildActivity(MainActivity.class).setup();
        return this.activity.get();
    }

    /** Waits (at most 20 s) until the link (ECU or Bluetooth) is in the state. */
    public static boolean await(StateHolder holder, ConnectionState state) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        // Polls every 100 ms for up to 20 s and returns the final check, so false means the wait
        // timed out.
        while (!holder.isState(state) && System.currentTimeMillis() < end) {
            pump(100);
        }
        return holder.isState(state);
    }

    /** Ends the program's link and the stand-ins. */
    public void close() throws Exception {
        if (this.service != null) {
            this.service.get().logRunner.close();
            if (this.activity != null) {
                // Paused, stopped and destroyed in lifecycle order, all before the service is
                // destroyed.
                this.activity.pause().stop().destroy();
            }
            this.service.destroy();
        }
        PairedAdapterShadow.standIn = null;
        this.licence.close();
    }
}
