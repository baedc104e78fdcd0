package net.melmeza.melmeza.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.bumptech.glide.manager.r_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;

import app.main.AdapterType;
import app.requests.ObdRequest;
import net.melmeza.melmeza.preferences.BooleanSwitchPreference;
import net.melmeza.melmeza.preferences.CounterPreference;
import util.ResultHandler;

/**
 * found[0] is a shared flag, set when enough matches are seen or a response arrives. Built with a
 * kind instead, it only serves collect.
 */
public final class DeviceCollector implements BluetoothEventListener, ResultHandler {
	public final boolean[] found;
	public final int kind;
	
	public DeviceCollector(boolean[] found) {
		this.found = found;
		this.kind = 0;
	}

	public DeviceCollector(int kind) {
		this.found = null;
		this.kind = kind;
	}

	/**
	 * The paired devices offered for the adapter type, each flagged when it is an HOBD scanner. For
	 * HOBD only scanners are offered, unless the debug switch turns the filtering off.
	 */
	public static ArrayList<PairedDevice> collect(DeviceCollector collector, r_2 event, AdapterType type) {
		Context context = (Context) event.d;
		ArrayList<PairedDevice> list = new ArrayList<PairedDevice>();
		BluetoothAdapter adapter = r_2.f(context);
		Set<BluetoothDevice> bonded;
		try {
			bonded = adapter == null ? Collections.<BluetoothDevice>emptySet() : adapter.getBondedDevices();
		} catch (SecurityException e) {
			bonded = null;
		}
		if (bonded == null) {
			return list;
		}
		boolean unfiltered = BooleanSwitchPreference.isEnabled(context);
		for (BluetoothDevice device : bonded) {
			Boolean checked = r_2.i(device);
			boolean scanner = checked != null && checked;
			if (type != AdapterType.HOBD || scanner || unfiltered) {
				list.add(new PairedDevice(device, scanner));
			}
		}
		return list;
	}
	
	@Override
	public void onEvent(r_2 data) {
		AdapterType type = AdapterType.HOBD;
		ArrayList list = collect(new DeviceCollector(1), data, type);
		// The match count must be greater than the counter preference; an equal count does not set
		// the flag.
		if (list.size() > ((Integer) new CounterPreference((Context) data.d).getValue()).intValue()) {
			data.c(list, type);
			found[0] = true;
		}
	}
	
	@Override
	public boolean onResult(Object o) {
		ObdRequest response = (ObdRequest) o;
		// Keeps an earlier true; a null response leaves the flag unchanged.
		found[0] |= response != null;
		return true;
	}
}
