/*
 * Device-bound gauge that adds nothing to BaseGauge, so its prefix is the device address.
 */
package app.monitors;

import android.content.Context;

import app.listeners.UnitFormatter;

public final class SecondaryGauge extends BaseGauge
{

	public SecondaryGauge(DeviceEntry entry, Context context, int label, int unit, UnitFormatter fmt)
	{
		super(entry, context, label, unit, fmt);
	}

}
