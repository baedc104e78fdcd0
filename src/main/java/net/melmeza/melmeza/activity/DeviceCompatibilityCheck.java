/*
 * Checks a profile's stored Bluetooth address against the local adapter. It returns the helper's
 * verdict on the remote device, or null when no check can be made.
 */
package net.melmeza.melmeza.activity;

import android.bluetooth.BluetoothAdapter;

import com.bumptech.glide.manager.r_2;

import app.maps.loader.MapsHelper;
import app.profile.KeyedValue;

/**
 * Kind 1 tells whether the device stored for a car profile ("Name [address]") is an HOBD scanner,
 * which cannot serve the other adapter types. Null means unknown (no device, no Bluetooth, name not
 * readable) or not checked (the debug switch lifts the device filter).
 */
public final class DeviceCompatibilityCheck {
    public final int kind;

    public DeviceCompatibilityCheck(int kind) {
        this.kind = kind;
    }

    public final Boolean check(KeyedValue deviceId, boolean unfiltered, Object unused) {
        // The unfiltered switch is tested before any Bluetooth access.
        if (unfiltered) {
            return null;
        }
        String address = deviceId.detail();
        BluetoothAdapter adapter = r_2.f(MapsHelper.app);
        // The address is validated first because getRemoteDevice throws on a malformed address.
        if (address == null || adapter == null || !BluetoothAdapter.checkBluetoothAddress(address)) {
            return null;
        }
        return r_2.i(adapter.getRemoteDevice(address));
    }
}
