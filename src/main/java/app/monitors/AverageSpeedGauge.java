package app.monitors;

import android.content.Context;

import app.listeners.Units;
import parameters.BaseParameter;

public final class AverageSpeedGauge extends BaseParameter
{
	/**Reference back to the GaugeSet owning this gauge.*/
	public final GaugeSet owner;

	public AverageSpeedGauge(GaugeSet gaugeSet)
	{
		super(gaugeSet, Units.kphUnit);
		owner = gaugeSet;
	}

	@Override
	public final Number computeValue()
	{
		GaugeSet owner = this.owner;
		double distance = (Double)owner.distanceGauge.getValue();
		// A zero time gives Infinity, or NaN when distance is also zero. Example: distance 100
		// with time 7.2E12 gives 100 / 2 = 50.
		long time = owner.channelGauge.getValue();
		//Distance per elapsed time, the time scaled down by 3.6E12.
		return distance / (time / 3.6E12);
	}

	@Override
	public final String getDisplayText(Context ctx)
	{
		return ctx.getString(2131952048);
	}

}
