/*
 * Double gauge whose reported value is its own reading plus an offset loaded from the set's
 * DeviceNumberPref. An update clears both the offset and the stored preference.
 */
package app.monitors;

import android.content.Context;

import app.listeners.Units;
import app.maps.loader.MapsHelper;
import timing.Timestamp;
import net.melmeza.melmeza.system.app.MelmezaApp;
import parameters.DoubleParameter;

public final class DistanceGauge extends DoubleParameter
{
	/**Reference back to the GaugeSet owning this gauge.*/
	public final GaugeSet owner;

	/**Distance stored in the preferences, added to the gauge's own value.*/
	public double accumulated;

	public DistanceGauge(GaugeSet gaugeSet, Context ctx)
	{
		super(gaugeSet, ctx, 2131952043, 2131952543,
			Units.kilometreUnit);
		owner = gaugeSet;

		String kind = (String)gaugeSet.first;

		DeviceNumberPref numberPref = new DeviceNumberPref(ctx, kind);
		Object floatObj = numberPref.getNumberValue();
		float val = (float)floatObj;
		accumulated = val;
	}

	@Override
	public final void onUpdate(Timestamp imp)
	{
		super.onUpdate(imp);
		// The offset is cleared together with the preference so that it is not added again after
		// the reset.
		accumulated = 0f;
		MelmezaApp app = MapsHelper.app;
		new DeviceNumberPref(app, (String)owner.first).trySetValue("0");
	}

	/**
	 * For example, a reading of 3.0 with an offset of 12.5 reports 15.5.
	 */
	@Override
	public final Number computeValue()
	{ return (Double)getValue() + accumulated; }

}
