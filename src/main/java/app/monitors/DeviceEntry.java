package app.monitors;

import android.content.Context;

import signal.LevelEvent;
import app.listeners.Units;

public final class DeviceEntry
{

	/**Reference back to the GaugeSet owning this device.*/
	public final GaugeSet host;

	/**The key of this entry: the key of the gauge set, "_" and the device name.*/
	public final String address;

	/**Gauge fed with distance readings while this device is active.*/
	public final SecondaryGauge speedGauge;

	/**Gauge accumulating storage samples while this device is active.*/
	public final ChannelGauge distanceGauge;

	/**Gauge fed with speed readings while this device is active.*/
	public final TripGauge tripGauge;

	/**Gauge fed with calibrated speed readings while this device is active.*/
	public final SecondaryGauge timeGauge;

	/**Ratio of tripGauge to speedGauge.*/
	public final RatioGauge averageGauge;

	/**
	 * address must start with the set key and one separator character, because getDeviceName cuts
	 * exactly that many characters.
	 */
	public DeviceEntry(GaugeSet host, Context context, LevelEvent state, String address)
	{
		this.host = host;
		this.address = address;
		speedGauge = new SecondaryGauge(this, context, 2131952043,
			2131952551, Units.kilometreUnit);
		distanceGauge = new ChannelGauge(this, context, state);
		tripGauge = new TripGauge(this, context);
		timeGauge = new SecondaryGauge(this, context, 2131952046,
			2131952550, Units.noUnit);
		// Built last because it needs tripGauge and speedGauge. Its parent is host, not this
		// entry.
		averageGauge = new RatioGauge(host, tripGauge, speedGauge);
	}

	/**Get the device name.*/
	public final String getDeviceName()
	{ return address.substring(((String)host.first).length() + 1); }

}
