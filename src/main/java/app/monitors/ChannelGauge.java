package app.monitors;

import android.content.Context;

import signal.LevelEvent;
import signal.SignalLevel;
import timing.Timestamp;
import parameters.TimedParameter;

/**
 * One class serves two owners. mode records which constructor ran and decides how owner is cast
 * below.
 */
public final class ChannelGauge extends TimedParameter
{
	/**0 when owned by a DeviceEntry, 1 when owned by a GaugeSet.*/
	public final int mode;

	/**The owning GaugeSet or DeviceEntry, depending on mode.*/
	public final Object owner;

	/**The owner while the super constructor runs: it reads the prefix before owner is set.*/
	private static Object constructing;

	private static <T> T constructing(T owner)
	{
		constructing = owner;
		return owner;
	}

	public ChannelGauge(GaugeSet owner, Context context, LevelEvent state)
	{
		super(constructing(owner), context, state.time, (SignalLevel)state.value,
			2131952545);
		mode = 1;
		this.owner = owner;
	}

	@Override
	public void notifyChanged2()
	{
		// Only the set-owned gauge notifies averageSpeedGauge, which divides by this gauge's
		// value.
		switch (mode)
		{
		case 1:
			super.notifyChanged2();
			((GaugeSet)owner).averageSpeedGauge.notifyChanged();
			return;
		default:
			super.notifyChanged2();
			return;
		}
	}

	@Override
	public String getPrefix()
	{
		// A device-owned gauge takes the device address as its prefix instead of the default.
		switch (owner != null ? mode : constructing instanceof DeviceEntry ? 0 : 1)
		{
		case 0:
			return ((DeviceEntry)(owner != null ? owner : constructing)).address;
		default:
			return super.getPrefix();
		}
	}

	public ChannelGauge(DeviceEntry owner, Context context, LevelEvent state)
	{
		// The parent view is the device's GaugeSet, not the device itself.
		super(constructing(owner).host, context, state.time, (SignalLevel)state.value,
			2131952552);
		mode = 0;
		this.owner = owner;
	}

}
