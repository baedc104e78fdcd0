package app.monitors;

import android.content.Context;

import signal.LevelEvent;
import signal.SignalLevel;
import signal.SignalListener;
import app.listeners.UnitFormatter;
import parameters.CollectionView;
import parameters.DoubleParameter;

public final class GatedGauge extends DoubleParameter implements SignalListener
{
	/**Value of the signal state. A gated gauge only collects data when the state
	is SignalLevel.HIGH. This value is also set by EventRelay.*/
	public volatile boolean enabled;

	public GatedGauge(CollectionView cv, Context ctx, int title, int id, UnitFormatter fm)
	{
		super(cv, ctx, title, id, fm);
	}

	@Override
	public final void onEvent(Object value)
	{ enabled = ((LevelEvent)value).value == SignalLevel.HIGH; }

	@Override
	public final void addValue(Double value)
	{ if (enabled) super.addValue(value); }

}
