/*
 * Starts MainActivity through an AdapterHost in a landscape Robolectric configuration and works
 * the device list dialog. It long-presses a paired row, switches the adapter type through the
 * neutral button's choice dialog, and discovers and bonds a new device by sending the system
 * Bluetooth broadcasts by hand. Each test builds its own host and pumps it for fixed times between
 * steps. It then checks the stored adapter string and the connection state that EcuManager and
 * SCANNER report, and tearDown closes the host after every test.
 */
package app.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.main.AdapterType;
import app.main.EcuManager;
import app.profile.OxygenSensorList;
import app.profile.ProfileStringPrefWithIcon;
import net.melmeza.melmeza.R;
import net.melmeza.melmeza.activity.MainActivity;
import net.melmeza.melmeza.bluetooth.ScannerType;
import net.melmeza.melmeza.host.AdapterHost;
import net.melmeza.melmeza.host.PairedAdapterShadow;
import net.melmeza.melmeza.preferences.car.CarProfileManager;
import state.ConnectionState;

/**
 * Choosing the adapter: the jobs "choose adapter type", "pick a paired adapter" and "discover and
 * pair", from a car with no adapter stored yet, whose device list opens at start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w732dp-h412dp-land-xhdpi", shadows = PairedAdapterShadow.class)
public class AdapterLinkDeviceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every test must assign host first, because tearDown closes it without checking.
     */
    private AdapterHost host;

    @After
    public void tearDown() throws Exception {
        this.host.close();
    }

    private static AlertDialog dialog(MainActivity activity, String tag) {
        // If no fragment has the tag, the lookup gives null and the call on it fails.
        return (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    private static AlertDialog deviceList(MainActivity activity) {
        return dialog(activity, "melmezaDeviceSelectDialogFragment");
    }

    /** Long-presses the row of the list that shows the name. */
    private static void longPress(AlertDialog list, String name) {
        // Only attached rows are searched, so a row scrolled out of view counts as missing.
        RecyclerView rows = list.findViewById(R.id.deviceList);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (((TextView) row.findViewById(android.R.id.text1)).getText().toString().equals(name)) {
                row.performLongClick();
                return;
            }
        }
        // The error names the missing row, so a failed run shows which text was sought.
        throw new AssertionError("no row " + name);
    }

    private String stored() {
        // Reads the adapter stored for the current profile, in the form name followed by the
        // bracketed address.
        return (String) new ProfileStringPrefWithIcon(this.app, CarProfileManager.profileId).getValue();
    }

    @Test
    public void longPressOnAPairedAdapterStoresItAndConnects() throws Exception {
        this.host = new AdapterHost(this.app, AdapterType.HOBD, false);
        MainActivity activity = this.host.start(this.app);
        // Half a second lets start-up open the device list, since no adapter is stored.
        AdapterHost.pump(500);
        AlertDialog list = deviceList(activity);
        // Two paired rows must be listed before any discovery.
        assertEquals(2, ((RecyclerView) list.findViewById(R.id.deviceList)).getChildCount());

        longPress(list, "HOBD Civic");
        assertTrue(AdapterHost.await(EcuManager.INSTANCE, ConnectionState.CONNECTED));
        assertEquals("HOBD Civic [00:11:22:33:44:55]", stored());
        // The SCANNER snapshot prints as its state, a colon and the stored adapter string.
        assertEquals("CONNECTED: HOBD Civic [00:11:22:33:44:55]", ScannerType.SCANNER.current.get().toString());
    }

    @Test
    public void adapterTypeDialogShowsTheCarsTypeAndAChoiceConnectsThatTypeAndIsKeptForTheCar() throws Exception {
        this.host = new AdapterHost(this.app, AdapterType.HONDATA, false);
        // The car is given the HTS$ECTUNE type and the profile is reapplied, so the choice dialog
        // should open on it.
        new OxygenSensorList(this.app, CarProfileManager.profileId).trySetValue(AdapterType.HTS$ECTUNE.name());
        CarProfileManager.applyProfile(this.app, CarProfileManager.profileId);
        MainActivity activity = this.host.start(this.app);
        AdapterHost.pump(500);
        // The neutral button leads from the device list to the adapter type choice.
        deviceList(activity).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        AdapterHost.pump(500);

        AlertDialog choice = dialog(activity, "net.melmeza.melmeza.bluetooth.ProtocolChoiceDialog");
        // The RadioGroup is reached as the parent of a known button, so every radio must share
        // that parent.
        RadioGroup radios = (RadioGroup) choice.findViewById(R.id.radio_button_hobd).getParent();
        assertTrue(((RadioButton) radios.findViewById(radios.getCheckedRadioButtonId())).getText().toString().startsWith("HTS eCtune"));
        // Every radio whose text matches is checked; with more than one match the last wins.
        for (int i = 0; i < radios.getChildCount(); i++) {
            if (((RadioButton) radios.getChildAt(i)).getText().toString().startsWith("Hondata")) {
                radios.check(radios.getChildAt(i).getId());
            }
        }
        choice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AdapterHost.pump(500);

        // The list is looked up again because the choice may have replaced it; rows are named
        // after the chosen type.
        longPress(deviceList(activity), "HONDATA Civic");
        assertTrue(AdapterHost.await(EcuManager.INSTANCE, ConnectionState.CONNECTED));
        assertEquals(AdapterType.HONDATA, AdapterType.current);
        assertEquals("HONDATA Civic [00:11:22:33:44:55]", stored());

        // The next start reads the car's adapter type again: the choice is the car's.
        CarProfileManager.applyProfile(this.app, CarProfileManager.profileId);
        assertEquals(AdapterType.HONDATA, AdapterType.current);
    }

    @Test
    public void tryAgainDiscoversPairsAndConnectsANewAdapter() throws Exception {
        this.host = new AdapterHost(this.app, AdapterType.HOBD, false);
        MainActivity activity = this.host.start(this.app);
        AdapterHost.pump(500);
        AlertDialog list = deviceList(activity);
        // With no stored adapter, the positive button reads "Try again", and clicking it must
        // start discovery.
        assertEquals("Try again", list.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        list.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AdapterHost.pump(300);
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        assertTrue(bluetooth.isDiscovering());

        // The system finds an adapter that is not paired yet, and pairs it when asked.
        BluetoothDevice fresh = bluetooth.getRemoteDevice("12:34:56:78:9A:BC");
        shadowOf(fresh).setName("HOBD New");
        shadowOf(fresh).setCreatedBond(true);
        // ACTION_FOUND gives the list its new row, and the finished broadcast ends discovery so
        // the app can ask to pair.
        activity.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, fresh));
        activity.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        AdapterHost.pump(300);
        // The bond state is set before its broadcast, so a receiver that reads it back sees
        // BOND_BONDED.
        shadowOf(fresh).setBondState(BluetoothDevice.BOND_BONDED);
        activity.sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, fresh).putExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_BONDED));
        // Three seconds leave time for the bond, the store and the connect.
        AdapterHost.pump(3000);

        // The adapter's item count counts rows that are not laid out, unlike getChildCount.
        assertEquals(3, ((RecyclerView) list.findViewById(R.id.deviceList)).getAdapter().getItemCount());
        assertEquals("HOBD New [12:34:56:78:9A:BC]", stored());
        // await returns whether the state arrived in time, so its result must be asserted.
        assertTrue(AdapterHost.await(ScannerType.SCANNER, ConnectionState.CONNECTED));
        assertEquals("CONNECTED: HOBD New [12:34:56:78:9A:BC]", ScannerType.SCANNER.current.get().toString());
    }
}
