/*
 * Owns one RFCOMM socket to a device and drives its life cycle. startConnect launches a
 * ConnectThread, which waits on the ConnectionTimer, connects the socket and then starts a
 * StreamThread that feeds bytes to the DataListener. Connect and read failures call startConnect
 * again with the cause, so retries go on until close sets stopped. Every state change goes to the
 * shared ScannerType.SCANNER holder, with the device id put in front of the message. The object
 * monitor guards connectThread and the shut-down step, and stopped is volatile so the worker
 * threads see it without locking.
 */
package net.melmeza.melmeza.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.ParcelUuid;

import java.io.IOException;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

import app.main.AdapterType;
import app.log.Logger2;
import app.maps.loader.MapsHelper;
import net.melmeza.melmeza.activity.MainActivity;
import net.melmeza.melmeza.preferences.BooleanSwitchPreference;
import net.melmeza.melmeza.system.app.MelmezaApp;
import origin.Origin;
import state.ConnectionState;
import state.StateSnapshot;

public class BthConnection {
	/**
	 * The standard Serial Port Profile UUID.
	 */
	public static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb");
	public final BluetoothSocket socket;
	public final ScannerType stateHolder = ScannerType.SCANNER;
	public final ConnectionTimer timer;
	public final DataListener listener;
	/**
	 * Set while an attempt is in flight; onConnected and close clear it.
	 */
	public ConnectThread connectThread;
	public StreamThread streamThread;
	public final MelmezaApp app = MapsHelper.app;
	public volatile boolean stopped;
	
	public BthConnection(BluetoothDevice device, DataListener listener, boolean unlimited) throws IOException {
		try {
			this.socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
		} catch (IOException e) {
			// For HONDATA and HTS$ECTUNE adapters whose device lists its UUIDs, the error is
			// rethrown unchanged if SPP is among them. Otherwise a message that the device lacks
			// SPP is logged and, when MainActivity exists, passed to c_2.p before the same
			// exception is rethrown.
			AdapterType adapterType = AdapterType.current;
			if (adapterType == AdapterType.HONDATA || adapterType == AdapterType.HTS$ECTUNE) {
				ParcelUuid[] uuids = device.getUuids();
				if (uuids != null) {
					for (ParcelUuid uuid : uuids) {
						if (SPP_UUID.equals(uuid.getUuid())) {
							throw e;
						}
					}
					String error = "Device " + new BluetoothDeviceId(device, 1) +
							" does not support \"Serial Port Profile\" transport protocol.";
					Logger2.info(error);
					MainActivity mainActivity = MainActivity.getInstance();
					if (mainActivity != null) {
						com.bumptech.glide.c_2.p(mainActivity, error);
					}
				}
			}
			throw e;
		}
		// Reached only when the socket exists, so the timer, and the screen receiver it registers,
		// are never created for a failed constructor.
		this.timer = new ConnectionTimer(this, unlimited);
		this.listener = listener;
	}
	
	public void reconnect() {
		startConnect(null);
	}
	
	public final synchronized void startConnect(IOException cause) {
		// No new attempt starts after close or while the scanner already reports CONNECTED.
		if (stopped || ((StateSnapshot) ((AtomicReference) stateHolder.current).get()).state == ConnectionState.CONNECTED) {
			return;
		}
		Thread connectThread1 = connectThread;
		// Only the running connect thread may start its successor. A retry from ConnectThread's
		// catch replaces it, while calls from other threads during an attempt are ignored.
		if (connectThread1 != null && Thread.currentThread() != connectThread1) {
			return;
		}
		connectThread = new ConnectThread(this, cause);
		connectThread.start();
	}
	
	public boolean canConnect() {
		// Connecting is allowed for a bonded device, or for any device when the
		// BooleanSwitchPreference is on.
		BluetoothDevice device = !stopped ? socket.getRemoteDevice() : null;
		return device != null &&
				(device.getBondState() == BluetoothDevice.BOND_BONDED ||
						BooleanSwitchPreference.isEnabled(app));
	}
	
	public final synchronized void onConnected() {
		connectThread = null;
		if (!stopped) {
			setState(ConnectionState.CONNECTED, null);
		}
	}
	
	public final void setState(ConnectionState state, String message) {
		// The message is the device id, plus a space and the given text when there is one.
		this.stateHolder.submit(this.stateHolder.newRequest(state,
				new BluetoothDeviceId(socket.getRemoteDevice(), 1) +
						(message == null ? "" : " " + message),
				Origin.current()));
	}
	
	public final void close(Exception ex) {
		// The unlocked stopped check lets repeat calls skip all work. The second check under the
		// lock keeps two racing callers from shutting down twice.
		if (!stopped) {
			synchronized (this) {
				Thread connectThread2 = connectThread;
				if (connectThread2 != null) {
					connectThread2.interrupt();
					connectThread = null;
				}
				if (!stopped) {
					stopped = true;
					try {
						socket.close();
					} catch (RuntimeException | IOException ignored) {}
					setState(ConnectionState.STOPPED, ex == null ? null : ex.getLocalizedMessage());
					if (timer.screenReceiver != null) {
						timer.owner.app.unregisterReceiver(timer.screenReceiver);
					}
				}
			}
			// The join happens outside the lock so the stream thread can finish; its blocked read
			// fails once the socket is closed. The current-thread check avoids a self-join, which
			// would never return.
			StreamThread streamThread = this.streamThread;
			if (streamThread != null && Thread.currentThread() != streamThread) {
				try {
					streamThread.join();
				} catch (InterruptedException ignored) {}
			}
		}
	}
}
