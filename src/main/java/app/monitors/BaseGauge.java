package app.monitors;

import android.content.Context;

import app.listeners.UnitFormatter;
import parameters.DoubleParameter;

public abstract class BaseGauge extends DoubleParameter
{
	/**Reference to the DeviceEntry owning this gauge.*/
	public final DeviceEntry entry;

	/**The device while the super constructor runs: it reads the prefix before entry is set.*/
	private static DeviceEntry constructing;

	/**Construct a gauge belonging to a device.
	 *
	 * @param device the device this gauge belongs to.
	 * @param context a context for accessing string resources.
	 * @param label identifies the quantity being measured.
	 * @param id identifies the unit for the quantity being measured.
	 * @param fm the formatter for the values.*/
	public BaseGauge(DeviceEntry device, Context context, int label, int id, UnitFormatter fm)
	{
		// Device gauges register under the device's GaugeSet, not under the device.
		super((constructing = device).host, context, label, id, fm);
		entry = device;
	}

	/**
	 * Final, so no subclass can drop the device address as prefix.
	 */
	@Override
	public final String getPrefix()
	{ return (entry != null ? entry : constructing).address; }

}
