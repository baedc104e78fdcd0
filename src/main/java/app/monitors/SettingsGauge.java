/*
 * Litre gauge of a gauge set. After its own change notification, it also notifies the set's ratio
 * gauge, whose numerator it is.
 */
package app.monitors;

import android.content.Context;

import app.listeners.Units;
import parameters.DoubleParameter;

public final class SettingsGauge extends DoubleParameter
{
	/**Reference back to GaugeSet.*/
	public final GaugeSet settings;

	public SettingsGauge(GaugeSet gs, Context context)
	{
		super(gs, context, 2131952045, 2131952547, Units.litreUnit);
		settings = gs;
	}

	@Override
	public final void notifyChanged2()
	{
		super.notifyChanged2();
		settings.ratioGauge.notifyChanged();
	}

}
