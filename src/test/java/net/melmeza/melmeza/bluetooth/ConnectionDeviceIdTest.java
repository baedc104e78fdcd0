/*
 * Checks that a chosen adapter survives being turned into text and back, and survives parceling.
 * BluetoothDeviceId formats a device as its name followed by its address in brackets.
 * BracketedDeviceId splits such text back into a label and a detail. A list of PairedDevice keeps
 * each device and its bonded flag through a parceled Bundle. Every test uses the one named device
 * that setUp builds.
 */
package net.melmeza.melmeza.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.os.Parcel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/**
 * How a chosen adapter is written down and read back (job 2): the "Name [address]" text stored for
 * the profile, and the paired-device list that the device dialogs carry in their arguments.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConnectionDeviceIdTest {
    private BluetoothDevice device;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before the device is touched, so the name calls that follow run with
        // BLUETOOTH_CONNECT held.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        shadowOf(device).setName("HOBD Civic");
    }

    @Test
    public void storedDeviceTextReadsBackAsNameAndAddress() {
        String stored = new BluetoothDeviceId(device, 1).toString();
        assertEquals("HOBD Civic [00:11:22:33:44:55]", stored);

        BracketedDeviceId parsed = new BracketedDeviceId(stored, 1);
        assertEquals("HOBD Civic", parsed.label());
        assertEquals("00:11:22:33:44:55", parsed.detail());
        // toString of the parsed id returns the stored text unchanged, so storing a parsed value
        // again does not alter it.
        assertEquals(stored, parsed.toString());
    }

    @Test
    public void textWithoutBracketsHasNoAddress() {
        BracketedDeviceId none = new BracketedDeviceId("", 1);
        assertNull(none.label());
        assertNull(none.detail());
        assertEquals("", none.toString());

        // An opening bracket without a closing one: the text before it, without the space, is kept
        // as the label, while no address is read.
        BracketedDeviceId unclosed = new BracketedDeviceId("Car [AA:BB", 1);
        assertEquals("Car", unclosed.label());
        assertNull(unclosed.detail());
    }

    @Test
    public void pairedDevicesTravelInDialogArguments() {
        ArrayList<PairedDevice> devices = new ArrayList<>();
        devices.add(new PairedDevice(device, true));
        devices.add(new PairedDevice(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("66:77:88:99:AA:BB"), false));
        Bundle arguments = new Bundle();
        arguments.putParcelableArrayList("devices", devices);

        // Writing to a parcel and reading back forces the list through PairedDevice's parcel form,
        // instead of returning the very objects kept in the Bundle.
        Parcel parcel = Parcel.obtain();
        arguments.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Bundle restored = Bundle.CREATOR.createFromParcel(parcel);
        // Set before getParcelableArrayList, so the lazily unparceled items can resolve the
        // PairedDevice class.
        restored.setClassLoader(PairedDevice.class.getClassLoader());
        parcel.recycle();

        ArrayList<PairedDevice> read = restored.getParcelableArrayList("devices");
        assertEquals(2, read.size());
        assertEquals("00:11:22:33:44:55", read.get(0).device.getAddress());
        assertTrue(read.get(0).bonded);
        assertEquals("66:77:88:99:AA:BB", read.get(1).device.getAddress());
        assertFalse(read.get(1).bonded);
    }
}
