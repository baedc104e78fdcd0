package app.monitors;

import android.content.Context;

import app.listeners.Units;
import parameters.BaseParameter;
import parameters.DoubleParameter;

public final class RatioGauge extends BaseParameter
{
	/**Reference to the gauge to use as a numerator.*/
	public final DoubleParameter numerator;

	/**Reference to the gauge to use as a denominator.*/
	public final DoubleParameter denominator;

	public RatioGauge(GaugeSet gs, DoubleParameter num, DoubleParameter den)
	{
		super(gs, Units.litrePerKmUnit);
		numerator = num;
		denominator = den;
	}

	@Override
	public final Number computeValue()
	{
		// Double division never throws. A zero denominator gives Infinity, or NaN when both are
		// zero. Example: 6.0 / 100.0 gives 0.06.
		return (Double)numerator.getValue() / (Double)denominator.getValue();
	}

	@Override
	public final String getDisplayText(Context ctx)
	{
		return ctx.getString(2131952044);
	}

}
