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
import app.main.AdapterType;
import app.profile.OxygenSensorList;
import app.profile.ProfileStringPrefWithIcon;
import app.main.EcuManager;
import licence.LicenceServerStandIn;
import net.melmeza.melmeza.activity.MainActivity;
import net.melmeza.melmeza.system.service.MainService;
import org.robolectric.android.controller.ServiceController;
import state.ConnectionState;
import net.melmeza.melmeza.R;
import net.melmeza.melmeza.bluetooth.BluetoothDeviceId;
import net.melmeza.melmeza.preferences.car.CarProfileManager;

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

    /** The option's adapter type, or null when the start command has no option. */
    public static AdapterType option() {
        String name = System.getProperty("adapter");
        return name == null || name.isEmpty() ? null : AdapterType.valueOf(name);
    }

    public AdapterHost(Application app, AdapterType type) throws Exception {
        this.type = type;
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        shadowOf(bluetooth).setEnabled(true);
        this.device = pair(bluetooth, "00:11:22:33:44:55", type == AdapterType.HOBD ? "HOBD Civic" : type.label + " Civic");
        this.spare = pair(bluetooth, "66:77:88:99:AA:BB", "HOBD Spare");
        Set<BluetoothDevice> bonded = new LinkedHashSet<>();
        bonded.add(this.device);
        bonded.add(this.spare);
        shadowOf(bluetooth).setBondedDevices(bonded);
        this.licence = new LicenceServerStandIn();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(app.getString(R.string.pref_licence_server_url), this.licence.url()).commit();
        String profile = CarProfileManager.profileId;
        new OxygenSensorList(app, profile).trySetValue(type.name());
        new ProfileStringPrefWithIcon(app, profile).trySetValue(new BluetoothDeviceId(this.device, 1).toString());
        CarProfileManager.applyProfile(app, profile);
        this.standIn = new EcuAdapterStandIn(type);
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
        while (!EcuManager.INSTANCE.isState(ConnectionState.CONNECTED) && System.currentTimeMillis() < end) {
            pump(200);
            AppHost.settle(app, service);
        }
        pump(1500);
        System.out.println("The ECU answers (" + EcuManager.INSTANCE.describeState() + "), "
                + this.standIn.requests + " requests answered:");
        AppHost.print(activity);
        pump(3000);
        AppHost.settle(app, service);
        System.out.println("Next (" + EcuManager.INSTANCE.describeState() + "):");
        AppHost.print(activity);
    }

    /** Ends the stand-ins. */
    public void close() throws Exception {
        PairedAdapterShadow.standIn = null;
        this.licence.close();
    }
}
