/*
 * A timed parameter with a label chosen by the caller. It adds nothing to TimedParameter, so it
 * records, accumulates and displays exactly as its parent does.
 */
package app.monitors;

import android.content.Context;

import signal.SignalLevel;
import timing.Timestamp;
import parameters.CollectionView;
import parameters.TimedParameter;

public final class ChartGauge extends TimedParameter
{

	public ChartGauge(CollectionView cv, Context context, Timestamp imp, SignalLevel listener, int label)
	{
		super(cv, context, imp, listener, label);
	}

}
