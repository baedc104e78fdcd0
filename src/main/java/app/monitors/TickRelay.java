/*
 * Forwards each sample to every gauge set of the manager, holding the lock on the monitor list
 * while iterating, as EventRelay does.
 */
package app.monitors;

import timing.Timestamp;
import app.vehicle.sensor.ValueListener;

import java.util.ArrayList;

public final class TickRelay implements ValueListener
{
	/**Reference to the master item.*/
	public final MonitorManager owner;

	public TickRelay(MonitorManager cvm)
	{ owner = cvm; }

	@Override
	public final void onSample(double distance, float channel, Timestamp imp)
	{
		MonitorManager cvm = owner;
		synchronized(cvm.monitors)
		{
			for (GaugeSet ocr : (ArrayList<GaugeSet>)cvm.monitors.items)
				ocr.onTick(distance, channel, imp);
		}

	}

}
