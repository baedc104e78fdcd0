/*
 * Double gauge with no behaviour of its own; GaugeSet feeds it speed readings scaled by
 * calibration.
 */
package app.monitors;

import android.content.Context;

import app.listeners.UnitFormatter;
import parameters.CollectionView;
import parameters.DoubleParameter;

public final class TimedGauge extends DoubleParameter
{

	public TimedGauge(CollectionView cv, Context ctx, int title, int id, UnitFormatter fm)
	{
		super(cv, ctx, title, id, fm);
	}

}
