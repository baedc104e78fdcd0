/*
 * Runs one connection attempt on its own thread. It waits through the ConnectionTimer, checks that
 * connecting is allowed, publishes CONNECTING and blocks in socket.connect. An IOException hands
 * control back to startConnect for another attempt, while interrupts and runtime errors close the
 * connection. On success, under the owner's lock, it starts the StreamThread, resets the attempt
 * count, saves the device and marks the owner connected.
 */
package net.melmeza.melmeza.bluetooth;

import android.bluetooth.BluetoothDevice;

import com.bumptech.glide.manager.r_2;

import net.melmeza.melmeza.preferences.BooleanSwitchPreference;
import net.melmeza.melmeza.preferences.DevicePreference;

import java.io.IOException;
import java.util.Objects;

import state.ConnectionState;

public final class ConnectThread extends Thread {
	public final BthConnection owner;
	public final IOException cause;
	
	public ConnectThread(BthConnection owner, IOException cause) {
		super("Melmeza_BthConnectThread");
		this.owner = owner;
		this.cause = cause;
	}
	
	@Override
	public final void run() {
		final BthConnection owner = this.owner;
		try {
			final ConnectionTimer connectionTimer = owner.timer;
			connectionTimer.waitForConnection();
			// This parses as (!enabled && !r_2.h()) || !canConnect(), so the attempt aborts when
			// the switch is off and r_2.h() is false, or when canConnect fails.
			if (!BooleanSwitchPreference.isEnabled(owner.app) && !r_2.h() || !owner.canConnect()) {
				throw new BthAbortException(this);
			}
			// Counted only after the checks pass, so aborted attempts do not raise attempts. The
			// timestamp feeds the 2-second gap in waitMinimumInterval.
			connectionTimer.markActivity();
			String message = cause == null ? null : cause.getLocalizedMessage();
			if (!owner.stopped) {
				owner.setState(ConnectionState.CONNECTING, message);
			}
			owner.socket.connect();
		} catch (IOException ex) {
			ex.toString();
			// This thread is still owner.connectThread here, so startConnect accepts the retry and
			// replaces it.
			owner.startConnect(ex);
			return;
		} catch (InterruptedException | RuntimeException ex) {
			ex.toString();
			// This includes BthAbortException from the timer or the check above, so the connection
			// stops instead of retrying.
			owner.close(ex);
			return;
		}
		if (!isInterrupted()) {
			final BluetoothDevice remoteDevice = owner.socket.getRemoteDevice();
			// Holding the owner's lock keeps close's locked section from running in the middle of
			// these steps.
			synchronized (owner) {
				try {
					owner.streamThread = new StreamThread(owner);
					// Resetting to zero restarts the retry schedule for the next disconnection.
					owner.timer.attempts.set(0);
					DevicePreference.saveDevice(owner.app, remoteDevice);
					owner.onConnected();
				} catch (IOException ex) {
					Objects.toString(ex);
					String message = ex.getLocalizedMessage();
					if (!owner.stopped) {
						owner.setState(ConnectionState.DISCONNECTED, message);
					}
					owner.startConnect(ex);
				} catch (NullPointerException ex) {
					ex.toString();
					if (!owner.stopped) {
						r_2.a(owner.app, owner.socket.getRemoteDevice());
					}
				}
			}
		}
	}
}
