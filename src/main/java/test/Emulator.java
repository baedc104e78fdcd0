/*
 * A Bluetooth connection that answers its own writes. write hands each request to a
 * ResponderThread, which waits, calls the subclass's buildResponse and passes the reply to the
 * configured DataListener. Replies draw on the values map through getFloat. When asked, the
 * constructor saves the type of every registered parameter, and disconnect writes those types back
 * and removes any parameter added since. The inner EcuControlLayout ties a toggle and a start
 * button in MainActivity to the enabled flag. When that activity is destroyed, DeferredAction
 * rebuilds the layout on the next one.
 */
package test;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ToggleButton;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import app.connection.BluetoothConnection;

import app.gauge2.SizedMap;
import app.gauge2.VersionedMap;

import app.ui.holder.ViewHolderAdapter;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import app.main.AdapterType;
import app.main.AppGlobals;
import app.main.GearStats;
import app.main.HandlerSetup;


import net.melmeza.melmeza.activity.MainActivity;
import net.melmeza.melmeza.bluetooth.BthConnection;
import net.melmeza.melmeza.bluetooth.DataListener;
import net.melmeza.melmeza.parameters.Parameter;
import net.melmeza.melmeza.parameters.ParameterRegistry;

import signal.SignalLevel;

import app.work.tasks.BluetoothSession;

import app.ui.util.AppUtils;

public abstract class Emulator extends BluetoothConnection {
	/**
	 * Gear ratios chosen in the constructor and published through onUpdate.
	 */
	public final float[] calibration;
	public EcuControlLayout layout;
	public long lastSeen;
	/**
	 * Advanced by TimingState.scaleElapsed each time elapsed time is measured.
	 */
	public long lastTimeMillis;
	public final SizedMap parameterMap;
	public final int pollInterval;
	/**
	 * Also passed to ResponderThread, which uses it as the reply delay in milliseconds.
	 */
	public final int port;
	public final ResponderThread readerThread;
	/**
	 * Eight factors, each multiplied at the end of the constructor by HandlerSetup.counter / 8700.
	 */
	public final float[] scales;
	public final TimingState timer;
	public final Set keys;
	/**
	 * While false, write drops every request.
	 */
	public boolean enabled;
	/**
	 * Simulated readings keyed by name, such as "REV". A key that is absent reads as 0.
	 */
	public final HashMap<String, Float> values = new HashMap<>();

	public abstract byte[] buildResponse(byte[] bArr);

	public Emulator(DataListener config, int port, boolean mapParameters) {
		super(config);
		// At LOW priority the emulator starts disabled and checks every second for a MainActivity
		// to attach its controls to. Because the previous activity passed is null, the first
		// non-null activity found gets the controls.
		boolean z = Polling.priority == SignalLevel.LOW;
		this.scales = new float[]{2.6f, 1.4f, 0.5f, 0.25f, 0.15f, 0.12f, 6.0f, 2.2f};
		if (z) {
			AppUtils.mainHandler.postDelayed(new DeferredAction(0, null, this), 1000L);
		} else {
			this.enabled = true;
		}
		this.port = port;
		// ResponderThread starts in its own constructor, so it is already waiting for requests
		// from this point.
		this.readerThread = new ResponderThread(this, port);
		ParameterRegistry registry = ParameterRegistry.instance;
		SizedMap map = null;
		if (mapParameters) {
			AdapterType.current.createProtocol();
			// If there is no registry, an empty map stands in for the registered parameters.
			VersionedMap parameters = registry == null ? new VersionedMap() : registry.parameters;
			// The saved map records each parameter's type and the map's version, and disconnect
			// restores both.
			SizedMap map2 = new SizedMap(parameters.version);
			for (Map.Entry entry : (Set<Map.Entry>) parameters.entrySet()) {
				map2.put((String) entry.getKey(), ((Parameter) entry.getValue()).type);
			}
			map = map2;
		}
		this.parameterMap = map;
		this.keys = registry == null ? new VersionedMap().keySet() : registry.parameters.keySet();
		this.timer = new TimingState(this);
		this.pollInterval = 100;
		float[] gearRatios = null;
		// Unless the engine level is HIGH, this collects the ratio of each gear whose forcedGear
		// is above -1, keeping gear order. For example, gears marked forced, unforced, forced give
		// two ratios, and the array is trimmed to that length. If no gear qualifies, the result is
		// null.
		if (AppGlobals.gearController.engine.level != SignalLevel.HIGH) {
			Object[] out = new Float[AppGlobals.gearController.gears.length];
			int n = 0;
			for (GearStats stats : AppGlobals.gearController.gears) {
				Float valueOf = stats.forcedGear > -1 ? stats.ratio : null;
				if (valueOf != null) {
					out[n] = valueOf;
					n++;
				}
			}
			out = n == 0 ? null : (out.length == n ? out : Arrays.copyOf(out, n));
			if (out != null) {
				float[] valueOfArray = new float[out.length];
				for (int i2 = 0; i2 < out.length; i2++) {
					valueOfArray[i2] = (Float) out[i2];
				}
				gearRatios = valueOfArray;
			}
		}
		// The ratios from the session are used when no gear qualified, or when fewer than four did
		// while priority is HIGH.
		if (gearRatios == null || (gearRatios.length < 4 && Polling.priority == SignalLevel.HIGH)) {
			gearRatios = (float[]) new BluetoothSession(AppUtils.appContext).result;
		}
		this.calibration = gearRatios;
		this.lastTimeMillis = SystemClock.uptimeMillis();
		// For example, a counter of 4350 gives a factor of 0.5, so 2.6 becomes 1.3. A counter of
		// 8700 leaves every factor unchanged.
		float scaling = HandlerSetup.counter / 8700.0f;
		int i3 = 0;
		while (true) {
			float[] fArr = this.scales;
			if (i3 >= fArr.length) {
				return;
			}
			fArr[i3] = fArr[i3] * scaling;
			i3++;
		}
	}

	@Override
	public final boolean isPhysicalDevice() {
		return false;
	}

	/**
	 * Puts the calibration array into the adapter's primary map under a fixed integer key.
	 */
	@Override
	public final void onUpdate(ViewHolderAdapter adapter) {
		((HashMap) adapter.primary).put(2131952520, this.calibration);
	}

	@Override
	public final BthConnection connect(BluetoothDevice device, boolean insecure) throws IOException {
		return new EmulatedConnection(this, device, this.config, insecure);
	}

	/**
	 * The steps run in this order: close the session, interrupt the reader thread (which also ends
	 * kind-0 retries), detach the layout so its onDestroy stops rescheduling, then restore the
	 * parameter types.
	 */
	@Override
	public final void disconnect() {
		if (this.session != null) {
			this.session.close(null);
			this.session = null;
		}
		this.readerThread.interrupt();
		EcuControlLayout layout = this.layout;
		if (layout != null) {
			layout.lifecycle.removeObserver(layout);
		}
		if (this.parameterMap != null) {
			AdapterType.current.createProtocol();
			ParameterRegistry registry = ParameterRegistry.instance;
			VersionedMap parameters = registry == null ? new VersionedMap() : registry.parameters;
			SizedMap parameterMap = this.parameterMap;
			Iterator iterator = parameters.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry entry = (Map.Entry) iterator.next();
				// Removing through the iterator avoids a ConcurrentModificationException while
				// walking the entries.
				Integer num = (Integer) parameterMap.get(entry.getKey());
				if (num != null) {
					((Parameter) entry.getValue()).type = num;
				} else {
					iterator.remove();
				}
			}
			// The version goes back to the value saved at construction.
			parameters.version = parameterMap.capacity;
		}
	}

	/**
	 * Missing keys return 0, so before any values are set every reply field encodes a reading of
	 * 0.
	 */
	public final float getFloat(String key) {
		Float f2 = this.values.get(key);
		if (f2 == null) {
			return 0.0f;
		}
		return f2.floatValue();
	}

	@Override
	public final void write(byte[] buffer) {
		if (!this.enabled) {
			return;
		}
		ResponderThread readerThread = this.readerThread;
		// A single slot shared with the reader thread, guarded by that thread's monitor. The
		// buffer is stored by reference, not copied.
		synchronized (readerThread) {
			if (readerThread.pendingRequest != null) {
				// a request is still pending; this one is dropped
				Handler handler = AppUtils.mainHandler;
				char[] rate = new char[buffer.length];
				for (int i2 = 0; i2 < rate.length; i2++) {
					rate[i2] = (char) buffer[i2];
				}
				String.valueOf(rate);
				return;
			}
			readerThread.pendingRequest = buffer;
			// Wakes the reader thread, which waits on the same monitor.
			readerThread.notify();
		}
	}

	/**
	 * Binds controls in a MainActivity to this emulator and follows that activity's lifecycle so
	 * it can rebuild itself later.
	 */
	public class EcuControlLayout implements DefaultLifecycleObserver {
		public final Lifecycle lifecycle;
		/**
		 * The listeners reach the emulator through this field.
		 */
		final Emulator emulator = Emulator.this;

		public EcuControlLayout(MainActivity activity) {
			ViewGroup container = (ViewGroup) activity.findViewById(2131362457);
			View v;
			// A panel that was already inflated is reused. Otherwise the layout is inflated into
			// the container, and View.inflate then returns the container, which the toggle and
			// button are looked up in.
			if (container.findViewById(2131362153) != null) {
				v = container.findViewById(2131362153);
			} else {
				v = View.inflate(activity, 2131558447, container);
			}
			ToggleButton toggle = (ToggleButton) v.findViewById(2131361948);
			// The toggle starts in step with enabled, and CheckedListener keeps the two matched
			// from then on.
			toggle.setChecked(Emulator.this.enabled);
			toggle.setOnCheckedChangeListener(new CheckedListener(this));
			Button startButton = (Button) v.findViewById(2131361949);
			startButton.setOnClickListener(new ClickListener(this, startButton, toggle));
			// Registering as an observer is what lets onDestroy schedule the rebuild.
			this.lifecycle = activity.getLifecycle();
			this.lifecycle.addObserver(this);
		}

		@Override
		public final void onResume(LifecycleOwner owner) {
		}

		@Override
		public final void onCreate(LifecycleOwner owner) {
		}

		@Override
		public final void onPause(LifecycleOwner owner) {
		}

		@Override
		public final void onDestroy(LifecycleOwner owner) {
			MainActivity activity = (MainActivity) owner;
			// re-attach the controls once a new activity is shown
			AppUtils.mainHandler.postDelayed(new DeferredAction(0, activity, Emulator.this), 1000L);
		}

		@Override
		public final void onStart(LifecycleOwner owner) {
		}

		@Override
		public final void onStop(LifecycleOwner owner) {
		}
	}
}
