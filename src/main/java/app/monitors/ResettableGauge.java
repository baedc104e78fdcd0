package app.monitors;

import android.content.Context;

import app.listeners.UnitFormatter;
import timing.Timestamp;
import parameters.CollectionView;
import parameters.NumberParameter;

public final class ResettableGauge extends NumberParameter
{
	/**Set when the value changed since the last save; save() only writes
	while it is set.*/
	public boolean active;

	public ResettableGauge(CollectionView cv, Context ctx, int title, int id, Number initv, UnitFormatter fm)
	{
		super(cv, ctx, title, id, initv, fm);
	}

	@Override public final synchronized void onUpdate(Timestamp imp)
	{
		// Any storage update resets to zero and marks the gauge changed, so the next save writes
		// the zero.
		setValue(0f);
		active = true;
	}

	@Override public final synchronized void save(Context ctx)
	{
		if (active)
		{
			active = false;
			super.save(ctx);
		}
	}

}
