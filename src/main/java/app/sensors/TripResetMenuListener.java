/*
 * Menu click handler with two roles, chosen by the constructor used. Mode 1, built with a
 * GaugeSet, asks through a yes/no dialog whether to reset that trip and passes the key to a
 * DispatchingCallback. Mode 0, built with a Context, toggles the named trip between running and
 * stopped. It stores the new state, updates the trip's gauges from the current engine and config
 * signal levels when starting, and rewrites the trip's state byte. Finally it reapplies the theme
 * text color to the panel.
 */
package app.sensors;

import android.content.Context;
import android.view.MenuItem;

import androidx.fragment.app.FragmentActivity;

import java.util.concurrent.atomic.AtomicReference;

import app.core2.MultiModeHelper;
import app.fuel.MainActivityTask;
import app.listeners.DispatchingCallback;
import app.main.ConfigSync;
import app.main.EngineStateTracker;
import app.monitors.BoolPref;
import app.monitors.ChartGauge;
import app.monitors.DeviceEntry;
import app.monitors.GatedGauge;
import app.monitors.GaugeSet;
import app.monitors.MonitorManager;
import parameters.ByteStateRef;
import app.state.AppState;
import app.ui.util.AppUtils;
import signal.LevelEvent;
import signal.SignalLevel;
import timing.Timestamp;
import net.melmeza.melmeza.activity.MainActivity;
import net.melmeza.melmeza.gui.YesNoDialog;
import net.melmeza.melmeza.preferences.ThemeSetting;

public final class TripResetMenuListener implements MenuItem.OnMenuItemClickListener
{
	public final int mode;
	public final ModeSwitcher panel;
	public final Object target;
	public final String tripKey;

	public TripResetMenuListener(final ModeSwitcher panel, final GaugeSet gaugeSet, final String tripKey)
	{
		this.mode = 1;
		this.panel = panel;
		this.target = gaugeSet;
		this.tripKey = tripKey;
	}

	public TripResetMenuListener(final ModeSwitcher panel, final String tripKey, final Context target2)
	{
		this.mode = 0;
		this.panel = panel;
		this.tripKey = tripKey;
		this.target = target2;
	}

	@Override
	public final boolean onMenuItemClick(final MenuItem menuItem)
	{
		boolean deviceSelected = false;
		switch(mode)
		{
			default:
			{
				final ModeSwitcher panel = this.panel;
				// The message uses the trip set's second field as its argument.
				final String message = panel.getContext().getString(2131952050, (String) ((GaugeSet)this.target).second);
				final String[] keys = new String[] { tripKey };
				YesNoDialog.showWithListener((FragmentActivity) panel.getContext(), message, "tripReset", new DispatchingCallback(16, panel, keys));
				return true;
			}
			case 0:
			{
				final ModeSwitcher panel2 = this.panel;
				final MonitorManager instance = MonitorManager.instance;
				final Context context = panel2.getContext();
				final GaugeSet obj = instance.monitors.findItem(this.tripKey);
				if(obj != null)
				{
					final ByteStateRef tripState = (ByteStateRef) obj.cache;
					final AtomicReference stateRef = (AtomicReference) tripState.ref;
					// The state byte is read before any change, and the new flags are derived from
					// this value.
					final byte byteValue = (Byte) stateRef.get();
					final boolean active = tripState.isActive();
					// The preference keyed by the set's first field holds the new running state.
					new BoolPref(context, (String) obj.first).trySetValue(!active);
					final byte flags;
					if(!active)
					{
						// When bit 2 of the current state is set, the gauges keep their levels and
						// no device is selected, so deviceSelected stays false.
						if((((Byte) stateRef.get()).byteValue() & 0x4) == 0x0)
						{
							// Both trackers are sampled at one timestamp, so the channel, distance
							// and chart gauges start from the same instant.
							final Timestamp create = Timestamp.now();
							final LevelEvent subscribe = EngineStateTracker.INSTANCE.eventAt(create);
							obj.channelGauge.applyState(subscribe);
							final DeviceEntry activeDevice = obj.activeDevice;
							if(activeDevice != null)
								activeDevice.distanceGauge.applyState(subscribe);
							final LevelEvent subscribe2 = ConfigSync.INSTANCE.eventAt(create);
							final MultiModeHelper extraPair = obj.extraPair;
							if(extraPair != null)
							{
								((ChartGauge) extraPair.secondary).applyState(subscribe2);
								final GatedGauge gatedGauge = (GatedGauge) obj.extraPair.primary;
								// The gated gauge is enabled only while the config level is HIGH.
								gatedGauge.enabled = (subscribe2.value == SignalLevel.HIGH);
							}
							final AppState current = AppState.instance;
							if(current != null)
								deviceSelected = obj.selectDevice(true, current.profile, subscribe);
						}
						// bit 0 marks the trip as running
						flags = (byte)(byteValue | 1);
					}
					else
					{
						obj.refresh(context, true);
						// -2 is 0xFE, so only bit 0 is cleared. Example: state 0x05 stops to 0x04,
						// and starting from 0x04 gives 0x05.
						flags = (byte)((byte) -2 & byteValue);
					}
					tripState.set(flags);
					// The main activity task runs only when a device was selected and the trip
					// card is showing.
					if(deviceSelected && Modes.isMode(CardType.TRIP))
					{
						final MainActivity activity = MainActivity.getInstance();
						if(activity != null)
							AppUtils.runOnMainThread(new MainActivityTask(activity, 1));
					}
				}
				// Runs even when no trip matches the key. In this mode target is the Context given
				// to the constructor.
				panel2.applyTextColor(ThemeSetting.resolveTheme((Context) this.target).toColor());
				return true;
			}
		}
	}
}
