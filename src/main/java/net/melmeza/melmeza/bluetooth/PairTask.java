/*
 * Holds a MainActivity reference and a device, and calls r_2.a with whichever context is left once
 * it runs.
 */
package net.melmeza.melmeza.bluetooth;

import android.bluetooth.BluetoothDevice;

import com.bumptech.glide.manager.r_2;

import app.maps.loader.MapsHelper;
import net.melmeza.melmeza.activity.MainActivity;
import state.ConnectionState;
import app.work.tasks.WorkerTaskRunnable;

/**
 * Connects to a device that was just paired, through MainActivity when it is still available.
 */
public final class PairTask extends WorkerTaskRunnable {
	public final BluetoothDevice device;

	public PairTask(MainActivity weakRef, BluetoothDevice device) {
		super(weakRef);
		this.device = device;
	}

	@Override
	public final void onWeakReferenceCleared() {
		// Uses the application context and skips the STOPPED check that onReferenceAvailable
		// applies.
		r_2.a(MapsHelper.app, device);
	}

	@Override
	public final void onReferenceAvailable(Object reference) {
		final MainActivity instance = (MainActivity) reference;
		// In any other scanner state the task does nothing.
		if (ScannerType.SCANNER.isState(ConnectionState.STOPPED)) {
			r_2.a(instance, device);
		}
	}
}
