/*
 * Holds a discovered device together with its Boolean check result, where null means no result was
 * recorded. equals, hashCode and toString all work over the same two-element array {device,
 * bonded}, so adding a field means adding it to each of them.
 */
package net.melmeza.melmeza.bluetooth;

import android.bluetooth.BluetoothDevice;

import java.util.Arrays;

public final class ScannedDevice extends com.google.android.gms.internal.ads.a_2 {
	public final BluetoothDevice device;
	public final Boolean bonded;
	
	public ScannedDevice(BluetoothDevice device, Boolean bonded) {
		this.device = device;
		this.bonded = bonded;
	}
	
	@Override
	public final boolean equals(Object o) {
		boolean equal = false;
		// The other object must be exactly this class, and its device and bonded must each be
		// equal or both null, compared element by element by Arrays.equals.
		if (o != null) {
			Class otherClass = o.getClass();
			if (ScannedDevice.class == otherClass) {
				Object[] values = {device, bonded};
				ScannedDevice other = (ScannedDevice) o;
				equal = Arrays.equals(values, new Object[]{other.device, other.bonded});
			}
		}
		return equal;
	}
	
	@Override
	public final int hashCode() {
		// The pair's Arrays.hashCode times 31, plus the class hash.
		int hash = Arrays.hashCode(new Object[]{device, bonded}) * 31;
		return ScannedDevice.class.hashCode() + hash;
	}
	
	@Override
	public final String toString() {
		int i = 0;
		Object[] values = {device, bonded};
		String[] names;
		if ("a;b".length() == 0) {
			names = new String[0];
		} else {
			names = "a;b".split(";");
		}
		Class<ScannedDevice> type = ScannedDevice.class;
		StringBuilder builder = new StringBuilder();
		com.google.android.gms.internal.ads.a_2.r(type, builder, "[");
		// The names "a" and "b" pair with the values by index, giving "a=<device>, b=<bonded>"
		// inside brackets after the prefix a_2.r appends.
		for (; i < names.length; i++) {
			builder.append(names[i]);
			builder.append("=");
			builder.append(values[i]);
			if (i != names.length - 1) {
				builder.append(", ");
			}
		}
		return builder.append("]").toString();
	}
}
