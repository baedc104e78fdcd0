/*
 * Base receiver for bond and pairing broadcasts. onReceive passes each action to handleAction,
 * which drops intents that carry no device. Bond-state changes are mapped to the onBonding and
 * onBondResult hooks, which do nothing unless a subclass overrides them. A pairing request is
 * answered with the PIN string resource, laid out according to the pairing variant. A failed
 * answer is reported through onBondResult(null).
 */
package net.melmeza.melmeza.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bumptech.glide.manager.r_2;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import app.log.Logger2;
import app.ui.util.AppUtils;
import app.ui.util.UiUtils;

public abstract class BondReceiver extends BroadcastReceiver {
	public void onBonding() {}
	
	public void onBondResult(BluetoothDevice device) {}
	
	public void handleAction(Context context, String action, Intent intent) {
		BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
		if (device == null) {
			return;
		}
		// Devices for which r_2.i does not give true are ignored for every action, so neither hook
		// fires for them.
		Boolean bonded = r_2.i(device);
		if (bonded == null || !bonded) {
			return;
		}
		switch (action) {
		case BluetoothDevice.ACTION_BOND_STATE_CHANGED:
			// A missing bond-state extra reads as -1, falls to default and does nothing.
			switch (intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, -1)) {
			case BluetoothDevice.BOND_BONDED:
				UiUtils.toastResource(2131951791, false);
				Logger2.info("Melmeza Bluetooth scanner paired successfully.");
				onBondResult(device);
				break;
			case BluetoothDevice.BOND_NONE:
				onBondResult(null);
				break;
			case BluetoothDevice.BOND_BONDING:
				onBonding();
				break;
			default:
				break;
			}
			break;
		case BluetoothDevice.ACTION_PAIRING_REQUEST:
			String expectedPin = context.getString(2131951797);
			int variant = intent.getIntExtra(BluetoothDevice.EXTRA_PAIRING_VARIANT, -1);
			boolean ok;
			byte[] pinBytes;
			switch (variant) {
			case 7:
				// 16-digit PIN: right-aligned in a 16-byte buffer
				pinBytes = new byte[16];
				byte[] si = expectedPin.getBytes(StandardCharsets.UTF_8);
				// Example: a 4-byte PIN is copied to offset 16 - 4 = 12, so it fills bytes 12 to
				// 15 and leaves bytes 0 to 11 as zero.
				System.arraycopy(si, 0, pinBytes, 16 - si.length, si.length);
				ok = device.setPin(pinBytes);
				break;
			case BluetoothDevice.PAIRING_VARIANT_PIN:
				ok = device.setPin(pinBytes = expectedPin.getBytes(StandardCharsets.UTF_8));
				break;
			default:
				// Any variant other than 7 and PAIRING_VARIANT_PIN ends here with ok false, so it
				// always takes the failure path below.
				ok = false;
				pinBytes = null;
			}
			if (!ok) {
				// A rejected setPin on the plain PIN variant is only toasted and logged. Every
				// other variant also records a Throwable with the variant and the bytes that were
				// tried.
				if (variant != BluetoothDevice.PAIRING_VARIANT_PIN) {
					AppUtils.logException(new Throwable("Pairing setPin() error: variant=" + variant
							+ " pin=" + expectedPin
							+ " pinBytes=" + Arrays.toString(pinBytes)
							+ " expectedBytes1234 = 49, 50, 51, 52"));
				}
				UiUtils.toast("PIN " + expectedPin, false);
				Logger2.info("Error entering PIN code: " + expectedPin);
				onBondResult(null);
			}
			break;
		}
	}
	
	/**
	 * Intents without an action are dropped. The method is final, so subclasses change behaviour
	 * through handleAction.
	 */
	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action != null) {
			handleAction(context, action, intent);
		}
	}
}
