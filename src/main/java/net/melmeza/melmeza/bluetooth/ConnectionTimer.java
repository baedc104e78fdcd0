/*
 * Paces reconnect attempts for one BthConnection. attempts counts started connects through
 * markActivity, and ConnectThread resets it to zero on success. Each ConnectThread calls
 * waitForConnection first, which blocks on this object for waitDelay, or without a time limit once
 * attempts reach attemptLimit. It then adds a wait that tops the gap since the last attempt up to
 * 2 seconds. The limits come from the unlimited flag, two preferences read at construction, the
 * screen state and whether the scanner state is CONNECTED. updateAttemptLimit recomputes them and
 * notifies waiters when the screen is on.
 */
package net.melmeza.melmeza.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;
import android.os.SystemClock;

import com.bumptech.glide.manager.r_2;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import net.melmeza.melmeza.activity.MainActivity;
import net.melmeza.melmeza.activity.MultiCallback;
import net.melmeza.melmeza.preferences.SecondarySwitchPreference;
import net.melmeza.melmeza.preferences.ThemeListPreference;

import receiver.DispatchReceiver;
import state.ConnectionState;
import state.StateSnapshot;

public final class ConnectionTimer {
	public final AtomicInteger attempts;
	public volatile boolean unlimited;
	public int timeoutSetting;
	public boolean lowPowerMode;
	public volatile int attemptLimit;
	/**
	 * -1 means no wait, 0 means wait until notified, and any other value is milliseconds.
	 */
	public volatile int waitDelay;
	public long lastActivityTime;
	public final BthConnection owner;
	public final DispatchReceiver screenReceiver;
	
	public ConnectionTimer(BthConnection owner, boolean unlimited) {
		this.owner = owner;
		attempts = new AtomicInteger(0);
		if (!owner.stopped) {
			// The receiver is registered only while the owner is running; BthConnection.close
			// unregisters it.
			this.screenReceiver = new DispatchReceiver(this, 9);
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_SCREEN_ON);
			filter.addAction(Intent.ACTION_SCREEN_OFF);
			owner.app.registerReceiver(screenReceiver, filter);
		} else {
			screenReceiver = null;
		}
		this.unlimited = unlimited;
		this.timeoutSetting = Integer.parseInt((String) new ThemeListPreference(owner.app).getValue());
		this.lowPowerMode = (Boolean) new SecondarySwitchPreference(owner.app).getValue();
		boolean screenOn = isScreenOn();
		updateAttemptLimit(screenOn);
	}
	
	public final boolean isScreenOn() {
		Object pm = owner.app.getSystemService(Context.POWER_SERVICE);
		return pm instanceof PowerManager && ((PowerManager) pm).isInteractive();
	}
	
	public final void markActivity() {
		lastActivityTime = SystemClock.uptimeMillis();
		attempts.incrementAndGet();
	}
	
	public final void updateAttemptLimit(boolean screenOn) {
		if (unlimited) {
			attemptLimit = Integer.MAX_VALUE;
		} else {
			// Example: low power on with timeoutSetting 5 gives index 1, so the limit is
			// Integer.MAX_VALUE. With low power off or timeoutSetting 0, the limit is 3 while
			// CONNECTED and 1 in any other state.
			int lp = lowPowerMode ? Math.min(timeoutSetting, 1) : 0;
			int[] attemptLimits = {
					((StateSnapshot) ((AtomicReference) owner.stateHolder.current).get()).state == ConnectionState.CONNECTED ? 3 : 1,
					Integer.MAX_VALUE,
			};
			attemptLimit = attemptLimits[lp];
		}
		updateWaitDelay(screenOn);
		// Wakes a waitForConnection blocked in wait(), so attempts resume as soon as the screen is
		// on.
		if (screenOn) synchronized (this) { notify(); }
	}

	public final void updateWaitDelay(boolean screenOn) {
		// Example: limited mode with the screen on and not connected gives 45000 ms, with the
		// screen off gives 0, and the CONNECTED state always gives -1.
		waitDelay =
				unlimited && screenOn
						|| ((StateSnapshot) ((AtomicReference) owner.stateHolder.current).get()).state == ConnectionState.CONNECTED
						? -1
						:
						screenOn
								? 45000
								: 0;
	}

	public final synchronized void waitForConnection() throws InterruptedException {
		final int attempt = attempts.get();
		int wait;
		if (attempt >= 3) {
			// The delay is recomputed exactly at the third attempt, which picks up any screen or
			// state change since the last update; attempts 3, 6, 9 and so on then reach the check
			// below.
			if (attempt == 3) {
				updateWaitDelay(isScreenOn());
			}
			// every third attempt the user is asked unless the device is set to ignore the timeout
			if (attempt % 3 == 0) {
				final BthConnection owner = this.owner;
				final BluetoothDevice device = !owner.stopped ? owner.socket.getRemoteDevice() : null;
				final Activity context = MainActivity.getInstance();
				// Without a device or a MainActivity the check cannot proceed, so connecting
				// aborts.
				if (device == null || context == null) {
					throw new BthAbortException(this);
				}
				// Must match the "name [address]" text stored in the melmezaIgnoreTimeout extra.
				final String deviceName = device.getName() + " [" + device.getAddress() + "]";
				if (!deviceName.equals(context.getIntent().getStringExtra("melmezaIgnoreTimeout"))) {
					final boolean[] result = { false };
					// result[0] is handed to the MultiCallback. A true value after r_2.m returns
					// aborts, while false lets the attempts go on.
					if (r_2.h()) {
						r_2.m(context, new MultiCallback(
								2, result, device));
					}
					if (result[0]) {
						throw new BthAbortException(this);
					}
				}
			}
		}
		// Example: with attemptLimit 1, attempt 1 gets wait 0, which publishes
		// WAITING_INDEFINITELY and blocks until updateAttemptLimit(true) notifies.
		wait = attempt >= attemptLimit
				? 0
				: waitDelay;
		if (wait > -1) {
			final BthConnection owner = this.owner;
			ConnectionState state = wait == 0
					? ConnectionState.WAITING_INDEFINITELY
					: ConnectionState.WAITING;
			String message = owner.app.getString(2131951799, wait == 0
					? owner.app.getString(2131951798)
					: String.valueOf(wait / 1000));
			if (!owner.stopped) {
				owner.setState(state, message);
			}
			wait(wait);
			// If the delay is still 0 after waking, the whole check runs again instead of
			// connecting.
			if (waitDelay == 0) {
				waitForConnection();
			}
		}
		waitMinimumInterval();
	}
	
	public final synchronized void waitMinimumInterval() throws InterruptedException {
		// Example: 500 ms after the last attempt it waits 1500 ms. Once 2000 ms or more have
		// passed it waits 1 ms, because wait(0) would block with no time limit.
		wait(Math.max(2000L - (SystemClock.uptimeMillis() - lastActivityTime), 1L));
	}
}
