/*
 * Remembers the chosen Bluetooth device for each adapter type as one string, under a key built
 * from the type's name and empty by default. loadName reads it, and saveDevice writes the entry
 * for the current type.
 */
package net.melmeza.melmeza.preferences;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import net.melmeza.melmeza.R;
import net.melmeza.melmeza.system.app.MelmezaApp;
import app.main.AdapterType;

public class DevicePreference extends Preferences$StringPreferenceWrapper {
    private DevicePreference(@NonNull Context context, @NonNull AdapterType adapterType) {
        super(context, context.getString(R.string.pref_device_address, adapterType.name()), "");
    }

    public static String loadName(@NonNull FragmentActivity activity, @NonNull AdapterType adapterType) {
        return (String) new DevicePreference(activity, adapterType).getValue();
    }

    public static void saveDevice(@NonNull MelmezaApp context, @NonNull BluetoothDevice device) {
        // Stored as the name, a space, then the address in square brackets; a null name becomes
        // the text null.
        new DevicePreference(context, AdapterType.current).trySetValue(device.getName() + " [" + device.getAddress() + "]");
    }
}
