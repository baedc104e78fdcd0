/*
 * Wraps a BluetoothDevice as a KeyedValue: the detail is the device address, the label is the
 * device name, and resolve ignores its key and returns toString().
 */
package net.melmeza.melmeza.bluetooth;

import android.bluetooth.BluetoothDevice;

import app.profile.KeyedValue;

public final class BluetoothDeviceId extends KeyedValue {
    public BluetoothDeviceId(Object value, int distance) {
        super(value, distance);
    }

    @Override
    public final String detail() {
        return ((BluetoothDevice) value).getAddress();
    }
    
    @Override
    public final String label() {
        return ((BluetoothDevice) value).getName();
    }

    @Override
    public final String resolve(String key) {
        return toString();
    }
}
