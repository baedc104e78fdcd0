/*
 * Drives the bonding part of the device selection dialog. It reacts to permission results, system
 * bond changes and the app's own bond broadcasts by updating the retry count, appending newly
 * bonded devices to the dialog's list and refreshing the dialog's buttons and message. The
 * constructor only attaches a BondReceiverRegistrar, so nothing arrives before the dialog's
 * lifecycle first resumes.
 */
package net.melmeza.melmeza.bluetooth;

import android.app.AlertDialog;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Button;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

import net.melmeza.melmeza.preferences.CounterPreference;

import sorting.ItemComparator;

public final class BondStateReceiver extends BroadcastReceiver {

    public final DeviceSelectDialogBase dialog;
    /**
     * Failed attempts so far. updatePositiveButton offers "try again" while the count is below 3,
     * and updateMessage shows the no-more-retries text from 3 on.
     */
    public int retryCount;
    /**
     * System BOND_STATE_CHANGED broadcasts are handled only while this is true.
     */
    public boolean pending = true;

    public BondStateReceiver(DeviceSelectDialogBase dialog, FragmentActivity activity) {
        this.dialog = dialog;
        Lifecycle lifecycle = dialog.getLifecycle();
        BondReceiverRegistrar registrar = new BondReceiverRegistrar(this, activity);
        lifecycle.addObserver(registrar);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action == null) {
            return;
        }

        switch (action) {
            case "android.permission.ACCESS_FINE_LOCATION":
            case "android.permission.ACCESS_COARSE_LOCATION":
            case "android.permission.BLUETOOTH_SCAN":
                // A missing "granted" extra counts as denied. The result is stored in the dialog
                // arguments, where updateMessage reads it to decide whether to show the manual
                // pairing hint.
                Boolean status = (Boolean) intent.getSerializableExtra("granted");
                if (status == null)
                    status = Boolean.FALSE;
                dialog.requireArguments().putBoolean("hasPermissions", status);
                if (status) {
                    retryCount = 0;
                    AlertDialog ad = (AlertDialog) dialog.getDialog();
                    Button button = ad.getButton(DialogInterface.BUTTON_POSITIVE);
                    // On a grant the retry count resets and the positive button is clicked in
                    // code, which runs whatever listener updatePositiveButton last installed.
                    button.performClick();
                } else {
                    ++retryCount;
                    dialog.updatePositiveButton();
                    pending = true;
                    DeviceSelectDialogBase.updateButtons(dialog, false);
                    dialog.updateMessage();
                }
                break;

            case "android.bluetooth.device.action.BOND_STATE_CHANGED":
                if (!pending)
                    return;
                BluetoothDevice device =
                        intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                int bondState =
                        intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, -1);
                // Only a completed bond of a non-null device for which r_2.i returns TRUE goes on;
                // in-progress and unbonded states are ignored.
                if (bondState != BluetoothDevice.BOND_BONDED || device == null)
                    return;
                Boolean melmezaDevice = com.bumptech.glide.manager.r_2.i(device);
                if (melmezaDevice == null || !melmezaDevice)
                    return;
                // fall through

            case "melmezaDeviceBond":
                // Reached directly or by fall-through. The system broadcast uses the same
                // EXTRA_DEVICE key, so the same device is read again. A melmezaDeviceBond
                // broadcast without a device throws NullPointerException here.
                device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                Objects.requireNonNull(device);
                // A device already in the list is not added twice; only the buttons and message
                // are refreshed.
                for (PairedDevice known : dialog.devices) {
                    if (known.device.equals(device)) {
                        pending = true;
                        DeviceSelectDialogBase.updateButtons(dialog, false);
                        dialog.updateMessage();
                        return;
                    }
                }
                PairedDevice paired = new PairedDevice(device, true);
                List<PairedDevice> devices = dialog.devices;
                devices.add(paired);
                DeviceList list = dialog.adapter.items;
                boolean selfTester = dialog.isSelfTester();
                BluetoothDeviceId id = new BluetoothDeviceId(device, 1);
                DeviceListAdapter adapter = list.adapter;
                // The new row goes into the adapter's item list separately from dialog.devices. It
                // is marked for animation, and the list is re-sorted before the adapter is
                // notified.
                DeviceListItem newItem = new DeviceListItem(adapter, id, true, false, selfTester);
                newItem.animatePending = true;
                list.add(newItem);
                Collections.sort(list, new ItemComparator(8));
                dialog.adapter.notifyDataSetChanged();
                int count = devices.size();
                new CounterPreference(context)
                        .trySetValue(count);
                pending = true;
                DeviceSelectDialogBase.updateButtons(dialog, false);
                dialog.updateMessage();
                break;

            case "melmezaDeviceBondFailed":
            case "melmezaActionFailed":
                // Each failure raises the count. With one failure "try again" stays; the third
                // failure turns the button into "continue" and shows the final text.
                ++retryCount;
                dialog.updatePositiveButton();
                pending = true;
                DeviceSelectDialogBase.updateButtons(dialog, false);
                dialog.updateMessage();
                break;

            default:
                pending = true;
                DeviceSelectDialogBase.updateButtons(dialog, false);
                dialog.updateMessage();
                break;
        }
    }
}
