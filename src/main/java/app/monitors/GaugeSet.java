package app.monitors;

import android.content.Context;

import app.core2.MultiModeHelper;
import signal.LevelEvent;
import signal.SignalLevel;
import app.fuel.FuelGaugeProfile;
import app.listeners.NumberPreference;
import app.listeners.Units;
import app.main.ConfigSync;
import app.main.EngineStateTracker;
import app.maps.loader.MapsHelper;
import app.sensors.CardType;
import app.sensors.ChartItem;
import app.sensors.ItemHolder;
import app.state.AppState;
import timing.Timestamp;
import app.ui.tasks.SwitchRunnable;
import app.ui.util.AppUtils;
import flags.ArrayAppender;
import parameters.ByteStateRef;
import parameters.CollectionView;
import parameters.ManagedParameter;
import parameters.NumberParameter;
import parameters.ParameterDisplay;
import test.Polling;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Monitor for one set key: set-wide gauges plus one DeviceEntry per stored device. onTick and
 * onSpeedChange feed them only while the cache reports isPaused().
 */
public final class GaugeSet extends CollectionView
{
	/**Factor applied to speed readings for the secondary gauges, read from
	the preferences.*/
	public static volatile float calibration = (Float)new NumberPreference(MapsHelper.app).getNumberValue();

	/**Keeps the highest channel value received; only saved after it changed.*/
	public final ResettableGauge odometerGauge;

	/**Distance of distanceGauge divided by the time of channelGauge.*/
	public final AverageSpeedGauge averageSpeedGauge;

	/**Gauge fed with distance readings, plus a stored offset.*/
	public final DistanceGauge distanceGauge;

	/**Gauge accumulating the samples of the storage.*/
	public final ChannelGauge channelGauge;

	/**Gauge fed with speed readings.*/
	public final SettingsGauge settingsGauge;

	/**Ratio of settingsGauge to distanceGauge.*/
	public final RatioGauge ratioGauge;

	/**Gauge fed with speed readings scaled by calibration.*/
	public final TimedGauge secondaryGauge;

	/**Optional pair of gauges, only created when ConfigSync is enabled.*/
	public MultiModeHelper extraPair;

	/**The pool of devices managed by this Gauge set.*/
	public DeviceEntry[] devices;

	/**Reference to the currently loaded device.*/
	public DeviceEntry activeDevice;

	public WeakReference listener;

	public GaugeSet(Context context, String first, Timestamp imp)
	{
		// The "0" and "DEMO" keys get fixed titles and a true third argument; every other key
		// reads both from its own preferences.
		super(first, first.equals("0")
				? context.getString(2131953047)
				: first.equals("DEMO")
				? "DEMO"
				: (String)MonitorListPreference.createPreference(context, first).getValue(),
			"DEMO".equals(first)
				|| "0".equals(first)
				|| (boolean)new BoolPref(context, first).getValue()
		);
		// channelGauge and every DeviceEntry start from this same state.
		LevelEvent state = EngineStateTracker.INSTANCE.eventAt(imp);
			odometerGauge = new ResettableGauge(this, context, 2131952049,
				2131952555, 0f, Units.kphUnit);
			// Starts unchanged, so saves write nothing until onTick or onUpdate changes the value.
			odometerGauge.active = false;
		// averageSpeedGauge reads distanceGauge and channelGauge only when computing, so it may
		// come first. ratioGauge takes its inputs at construction and must follow them.
		averageSpeedGauge = new AverageSpeedGauge(this);
		distanceGauge = new DistanceGauge(this, context);
			channelGauge = new ChannelGauge(this, context, state);
		settingsGauge = new SettingsGauge(this, context);
		ratioGauge = new RatioGauge(this, settingsGauge, distanceGauge);
		secondaryGauge = new TimedGauge(this, context, 2131952046,
			2131952548, Units.noUnit);
		// Decided once. Enabling ConfigSync later does not add the pair to an existing set.
		if (ConfigSync.INSTANCE.enabled)
			extraPair = new MultiModeHelper(this, context, imp);
		// A null selection leaves devices null, which every user here checks. An empty selection
		// gives an empty array.
		Set<String> addr = new UnitPicker(context, first).keys;
		if (addr == null)
			devices = null;
		else
		{
			//One entry for each stored device key.
			String[] keys = addr.toArray(new String[0]);
			DeviceEntry[] entries = new DeviceEntry[keys.length];
			for (int i = 0; i < keys.length; i++)
				entries[i] = new DeviceEntry(this, context, state, keys[i]);
			devices = entries;
		}
	}

///////////////////////////////////////////////////////////////////////////////
	/**All number gauges of this set, including the optional pair and the
	gauges of the devices.*/
	@Override
	public final ManagedParameter[] getRanges()
	{
		// Order: set gauges, then the extra pair, then four gauges per device. The ratio and
		// average gauges are not listed.
		NumberParameter[] ranges = new NumberParameter[] { odometerGauge, distanceGauge,
			channelGauge, settingsGauge, secondaryGauge };
		if (extraPair != null)
		{
			ranges = (NumberParameter[])ArrayAppender.concat(new NumberParameter[][] { ranges,
				new NumberParameter[] { (GatedGauge)extraPair.primary, (ChartGauge)extraPair.secondary} });
		}
		if (devices != null)
			for (DeviceEntry device : devices)
				ranges = (NumberParameter[])ArrayAppender.concat(new NumberParameter[][] { ranges,
					new NumberParameter[] { device.speedGauge, device.distanceGauge, device.tripGauge, device.timeGauge } });
		return ranges;
	}

	/**The demo set keeps its priority.*/
	@Override
	public final void setPriority(SignalLevel listener)
	{
		// The DEMO set ignores priority changes.
		if (!"DEMO".equals((String)first))
			super.setPriority(listener);
	}

///////////////////////////////////////////////////////////////////////////////
	/**Get the current value of the distance gauge.*/
	public final Double getDistance()
	{ return (Double)distanceGauge.getValue(); }

	/**Get the label for this set.*/
	public final String label(Context ctx)
	{
		// For the "0" set the label follows the live signal levels, so it can change between
		// calls. Other sets use second.
		String args = "0".equals((String)first)
			? ctx.getString(
				Polling.priority == SignalLevel.LOW
				&& ((SignalLevel)((AtomicReference)EngineStateTracker.INSTANCE.level).get()).equals(SignalLevel.HIGH)
				? 2131953046
				: 2131953047)
			: (String)second;
		return ctx.getString(2131953005, args);
	}

	/**Add the dashboard items of this gauge set to the holder.*/
	public final void populate(CardType type, ItemHolder holder)
	{
		RatioGauge averageGauge = ratioGauge;
		Context ctx = MapsHelper.app;
		// Only the "0" set passes a change listener. It writes the entered distance into
		// distanceGauge.accumulated.
		PreferenceChangeListener listener = ((String)first).equals("0") ? new PreferenceChangeListener(this) : null;
		String title = label(ctx);
		ArrayList<ChartItem> items = holder.items;
		// Ordinal 0 adds the full cards, 1 only the ratio card; any other card type throws.
		switch (type.ordinal())
		{
		case 0:
		{
			ParameterDisplay[] displays = new ParameterDisplay[] { distanceGauge,
				channelGauge, odometerGauge, averageSpeedGauge, settingsGauge,
				averageGauge, secondaryGauge };
			if (displays.length == 0) throw new IllegalArgumentException
				("dash values null or length 0");
			Collections.addAll(items, new ChartItem(title, 1f, listener,
				displays, 1f));
			if (extraPair != null)
			{
				title = ctx.getString(2131952932);
				ParameterDisplay[] values = new ParameterDisplay[] { (GatedGauge)
					extraPair.primary, (ChartGauge)extraPair.secondary };
				if (values.length == 0) throw new IllegalArgumentException
					("dash values null or length 0");
				Collections.addAll(items, new ChartItem(title, 1f,
					null, values, 1f));
			}
			if (devices != null)
			{
				// Devices unknown to AppState are skipped. With AppState null, none are listed.
				ArrayList<DeviceEntry> active = new ArrayList<>();
				for (DeviceEntry entry : devices)
				{
					//Only devices known to the app state are listed.
					AppState appState = AppState.instance;
					if ((appState != null ? appState.getGauge(entry.getDeviceName()) : null) != null)
						active.add(entry);
				}
				// Per-device cards appear only with two or more known devices.
				if (active.size() > 1)
				{
					for (DeviceEntry entry : active)
					{
						String addr = entry.getDeviceName(), name;
						CollectionView cv;
						// Uses the title from AppState when found, otherwise the bare device name.
						if (AppState.instance != null && (cv = AppState.instance.getGauge(addr)) != null)
						{
							name = ctx.getString(2131952898, (String)cv.second);
						} else name = ctx.getString(2131952898, addr);
						RatioGauge ratioGauge = entry.averageGauge;
						SecondaryGauge timeGauge = entry.timeGauge;
						displays = new ParameterDisplay[]{entry.speedGauge,
							entry.distanceGauge, entry.tripGauge, ratioGauge, timeGauge};
						if (displays.length == 0) throw new IllegalArgumentException
							("dash values null or length 0");
						Collections.addAll(items, new ChartItem(name, 1f, null, displays, 1f));
					}
				}
			}
			break;
		}
		case 1:
		{
			ParameterDisplay[] displays = new ParameterDisplay[] { averageGauge };
			if (displays.length == 0) throw new IllegalArgumentException
				("dash values null or length 0");
			Collections.addAll(items, new ChartItem(title, 1f,
				listener, displays, 0.6f));
			break;
		}
		default: throw new RuntimeException("not implemented");
		}
	}

///////////////////////////////////////////////////////////////////////////////
	/**Set the active device for monitoring.*/
	public final boolean selectDevice(boolean active, FuelGaugeProfile gauge, LevelEvent state)
	{
		boolean result = false;
		if (active)
		{
			DeviceEntry[] devices = this.devices != null ? this.devices : new DeviceEntry[0],
				devicesNew;
			String addr = (String)first;
			DeviceEntry entry = null;
			for (DeviceEntry item : devices)
			{
				String address = item.getDeviceName();
				if (address.equals((String)gauge.first))
				{
					entry = item;
					break;
				}
			}
			// An unknown device is appended to a new array. A known one just takes the new state.
			if (entry == null)
			{
				devicesNew = (DeviceEntry[])ArrayAppender.append(devices, entry = new DeviceEntry(this, MapsHelper.app, state,
					com.google.android.gms.internal.ads.a_2.l(addr, "_", (String)gauge.first)));
			} else
			{
				devicesNew = devices;
				entry.distanceGauge.applyState(state);
			}
			// Reference comparison, true only when a new array was made. The DEMO set skips the
			// main-thread task but still takes the array.
			if (this.devices != devicesNew)
			{
				if (!"DEMO".equals(addr))
					AppUtils.runOnMainThread(new SwitchRunnable(10, this, devicesNew));
				this.devices = devicesNew;
				result = true;
			}
			// The entry becomes active even when the pool did not change.
			activeDevice = entry;
		}
		return result;
	}

	/**Remove a device from the gauge set.*/
	public final void removeDevice(String address)
	{
		if (devices != null)
		{
			int size = 0;
			DeviceEntry[] devices2 = null;
			for (int i = 0; i < devices.length; i++)
			{
				if (address.equals(devices[i].getDeviceName()))
				{
					// Copies on the first match, so the array already published in devices is
					// never edited.
					if (devices2 == null) size = (devices2 = Arrays.copyOf(devices, devices.length)).length;
					// A match is overwritten by the last live entry and the count shrinks, so
					// order is not kept. Example: removing A from [A, B, C] gives [C, B].
					devices2[i] = devices2[--size];
				}
			}
			if (devices2 != null)
			{
				// Removing the last device leaves devices null, not empty.
				devices2 = size == 0 ? null : Arrays.copyOf(devices2, size);
				devices = devices2;
				//Keep the active device if it is still in the list.
				if (devices2 != null)
					for (DeviceEntry device : devices2)
						if (device == activeDevice)
							return;
				// Reached only when the active device was removed.
				activeDevice = null;
			}
		}
	}

///////////////////////////////////////////////////////////////////////////////
	/**Update the gauges that take speed data.*/
	public final void onSpeedChange(double speed)
	{
		// Readings are taken only while isPaused() is true; otherwise they are dropped.
		if (((ByteStateRef)cache).isPaused())
		{
			// Example: speed 50 with calibration 1.02 gives 51. tripGauge and settingsGauge get
			// the raw speed.
			double adjustedSpeed = speed * calibration;
			// Read once, so both calls reach the same device even if activeDevice changes
			// meanwhile.
			DeviceEntry device = activeDevice;
			if (device != null)
			{
				device.tripGauge.addValue(speed);
				device.timeGauge.addValue(adjustedSpeed);
			}
			settingsGauge.addValue(speed);
			secondaryGauge.addValue(adjustedSpeed);
		}
	}

	/**Add a tick to the running session.*/
	public final void onTick(double distance, float channel, Timestamp imp)
	{
		if (((ByteStateRef)cache).isPaused())
		{
			//The odometer only moves up.
			ResettableGauge odometerGauge = this.odometerGauge;
			// The lock is the one ResettableGauge's onUpdate and save take, so a reset cannot fall
			// between the compare and the set.
			synchronized(odometerGauge)
			{
				// value must be a Float; the gauge starts at 0f.
				if ((Float)odometerGauge.value < channel)
				{
					odometerGauge.setValue(channel);
					odometerGauge.active = true;
				}
			}
			distanceGauge.addValue(distance);
			channelGauge.accumulate(imp);
			if (extraPair != null)
			{
				((GatedGauge)extraPair.primary).addValue(distance);
				((ChartGauge)extraPair.secondary).accumulate(imp);
			}
			// Read once, for the same reason as in onSpeedChange.
			DeviceEntry device = activeDevice;
			if (device != null)
			{
				device.speedGauge.addValue(distance);
				device.distanceGauge.accumulate(imp);
			}
		}
	}

///////////////////////////////////////////////////////////////////////////////
	/**Save all gauges when active, or always when b is true.*/
	public final void refresh(Context ctx, boolean b)
	{
		// b forces a save even when isActive() is false.
		if (((ByteStateRef)cache).isActive() || b)
			saveAll(ctx);
	}

///////////////////////////////////////////////////////////////////////////////

}
