/*
 * Builds the sorted rows of the device picker: an optional first row with an empty id, then one
 * row per paired device, marking as selected the row whose id text equals currentDeviceId.
 */
package net.melmeza.melmeza.bluetooth;

import android.bluetooth.BluetoothDevice;

import app.main.AdapterType;
import app.profile.KeyedValue;
import sorting.ItemComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public final class DeviceList extends ArrayList<DeviceListItem> {
    public final DeviceListAdapter adapter;

    public DeviceList(final DeviceListAdapter adapter, final List<PairedDevice> bondedDevices, final String currentDeviceId, final boolean includeSpecialRow) {
        super();

        this.adapter = adapter;

        if (includeSpecialRow) {
            final BracketedDeviceId hobdItem = new BracketedDeviceId("", 1);
            final boolean enabled = this.adapter.settingsFragment.protocol == AdapterType.HOBD;

            // When the special row is requested, currentDeviceId must not be null; the row is
            // selected when it is empty.
            this.add(new DeviceListItem(adapter, hobdItem, enabled, true, currentDeviceId.isEmpty()));
        }

        for (final PairedDevice pairedDevice : bondedDevices) {
            final BluetoothDevice device = pairedDevice.device;

            final KeyedValue entry = new BluetoothDeviceId(device, 1);

            final boolean isCurrent = entry.toString().equals(currentDeviceId);

            // The device's bonded flag becomes the row's drawBold argument.
            this.add(new DeviceListItem(this.adapter, entry, pairedDevice.bonded, false, isCurrent));
        }

        Collections.sort(this, new ItemComparator(8));
    }

    @Override
    public final DeviceListItem get(int index) {
        final DeviceListItem item = super.get(index);
        // A null element makes get throw NullPointerException instead of returning null.
        Objects.requireNonNull(item);
        return item;
    }
}
