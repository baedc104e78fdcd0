package net.melmeza.melmeza.bluetooth;

import android.content.Context;

import com.bumptech.glide.manager.r_2;

import java.util.ArrayList;

import app.main.AdapterType;
import net.melmeza.melmeza.activity.DeviceMatcher;
import net.melmeza.melmeza.preferences.CounterPreference;
import protocol.Response;
import util.ResultHandler;

/**
 * found[0] is a shared flag, set when enough matches are seen or a response arrives.
 */
public final class DeviceCollector implements BluetoothEventListener, ResultHandler {
	public final boolean[] found;
	
	public DeviceCollector(boolean[] found) {
		this.found = found;
	}
	
	@Override
	public void onEvent(r_2 data) {
		DeviceMatcher matcher = new DeviceMatcher(1);
		AdapterType type = AdapterType.HOBD;
		ArrayList list = DeviceMatcher.match(matcher, data, type);
		// The match count must be greater than the counter preference; an equal count does not set
		// the flag.
		if (list.size() > ((Integer) new CounterPreference((Context) data.d).getValue()).intValue()) {
			data.c(list, type);
			found[0] = true;
		}
	}
	
	@Override
	public boolean onResult(Object o) {
		Response response = (Response) o;
		// Keeps an earlier true; a null response leaves the flag unchanged.
		found[0] |= response != null;
		return true;
	}
}
