/*
 * A Bluetooth-ready callback that sets the shared flag, collects devices for the current adapter
 * type, and passes that result with the same type to event.c.
 */
package net.melmeza.melmeza.bluetooth;

import app.main.AdapterType;

/**
 * Once Bluetooth is ready, connects the car profile's paired device (or opens the device dialog)
 * and marks in flag[0] that this request was made.
 */
public final class DeviceScanCallback implements BluetoothEventListener {
    public final boolean[] flag;

    public DeviceScanCallback(boolean[] flag) {
        this.flag = flag;
    }

    @Override
    public void onEvent(com.bumptech.glide.manager.r_2 event) {
        // flag is a one-element array, so the caller holding it sees this write.
        this.flag[0] = true;
        // The type is read once, so collect and c both get the same value.
        AdapterType type = AdapterType.current;
        event.c(DeviceCollector.collect(new DeviceCollector(1), event, type), type);
    }
}
