/*
 * Runs discovery and pairing for a BthPair holder. ACTION_FOUND records each new address once with
 * its r_2.i result, and cancels discovery as soon as one gives true. When discovery finishes, the
 * first such device is used: a bonded one is reported at once, and any other gets createBond,
 * whose outcome arrives through BondReceiver's bond-state handling. onBondResult stops discovery
 * and sends a local broadcast that carries the device, or a failure broadcast.
 */
package net.melmeza.melmeza.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;

import com.bumptech.glide.d_2;
import com.bumptech.glide.manager.r_2;

import java.util.ArrayList;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.log.Logger2;
import app.maps.loader.MapsHelper;
import app.ui.util.UiUtils;

public final class ScanReceiver extends BondReceiver {
	public final BthPair holder;
	public final ArrayList<ScannedDevice> devices = new ArrayList<ScannedDevice>();
	public boolean discoveryFinished;
	
	public ScanReceiver(BthPair holder) {
		this.holder = holder;
	}
	
	@Override
	public final void onBondResult(BluetoothDevice device) {
		BthPair stateHolder = holder;
		stateHolder.stopDiscovery();
		LocalBroadcastManager.getInstance(MapsHelper.app).sendBroadcast(device == null ? new Intent("melmezaDeviceBondFailed") : new Intent("melmezaDeviceBond")
				.putExtra(BluetoothDevice.EXTRA_DEVICE, device));
	}
	
	@Override
	public final void onBonding() {
		d_2.t(holder.activity);
	}
	
	@Override
	public final void handleAction(Context context, String action, Intent intent) {
		final ArrayList<ScannedDevice> devices = this.devices;
		switch (action) {
		case BluetoothAdapter.ACTION_DISCOVERY_FINISHED:
			// The flag makes the finish handling run once per receiver, even if the broadcast
			// repeats.
			if (!discoveryFinished) {
				discoveryFinished = true;
				d_2.q(holder.activity);
				for (ScannedDevice item : devices) {
					BluetoothDevice device = item.device;
					Boolean bonded = item.bonded;
					// A stored null result is checked again now.
					if (bonded == null) {
						Boolean checked = r_2.i(device);
						bonded = checked != null && checked;
					}
					if (bonded) {
						UiUtils.toastResource(2131951793, false);
						Logger2.info("Melmeza Bluetooth scanner found.");
						if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
							onBondResult(device);
							return;
						}
						// A true result leaves the outcome to the later bond-state broadcast.
						if (device.createBond()) {
							return;
						}
						UiUtils.toastResource(2131951790, false);
						Logger2.info("Error creating bond with device.");
						// The loop ends after the first matching device fails, so later devices
						// are not tried and the failure is reported below.
						break;
					}
				}
				onBondResult(null);
			}
			break;
		case BluetoothDevice.ACTION_FOUND:
			final BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			if (device != null) {
				final String address = device.getAddress();
				for (ScannedDevice item : devices) {
					// Duplicates are detected by address alone.
					if (item.device.getAddress().equals(address)) {
						return; // already in list
					}
				}
				device.getName();
				device.toString();
				Boolean bonded = r_2.i(device);
				devices.add(new ScannedDevice(device, bonded));
				if (bonded != null && bonded) {
					r_2.f(MapsHelper.app).cancelDiscovery();
				}
			}
			break;
		default:
			// Bond-state and pairing-request actions go to BondReceiver.
			super.handleAction(context, action, intent);
		}
	}
}
