package app.monitors;

import android.content.Context;

import app.events.SignalLevel;
import app.storage.StorageImpl;
import parameters.CollectionView;
import parameters.TimedParameter;

/**
 * Adds nothing to TimedParameter; GaugeSet uses it as the extra pair's secondary gauge.
 */
public final class ChartGauge extends TimedParameter
{

	public ChartGauge(CollectionView cv, Context context, StorageImpl imp, SignalLevel listener, int label)
	{
		super(cv, context, imp, listener, label);
	}

}
