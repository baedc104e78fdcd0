/*
 * Device-bound litre gauge that also notifies the device's ratio gauge after its own change,
 * because it is that ratio's numerator.
 */
package app.monitors;

import android.content.Context;

import app.listeners.Units;

public final class TripGauge extends BaseGauge
{
	/**Reference back to the DeviceEntry owning this gauge.*/
	public final DeviceEntry owner;

	public TripGauge(DeviceEntry owner, Context context)
	{
		super(owner, context, 2131952045, 2131952549,
			Units.litreUnit);
		this.owner = owner;
	}

	@Override
	public final void notifyChanged2()
	{
		super.notifyChanged2();
		owner.averageGauge.notifyChanged();
	}

}
