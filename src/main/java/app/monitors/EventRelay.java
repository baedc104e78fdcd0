/*
 * Signal listener whose action is fixed by state. State 0 updates the manager's calibrating flag,
 * and 1 passes the level to the optional pair of every paused gauge set. Any other value forwards
 * the event to the target.
 */
package app.monitors;

import app.core2.MultiModeHelper;
import signal.SignalListener;
import signal.LevelEvent;
import signal.SignalLevel;
import parameters.ByteStateRef;
import parameters.LifecycleComponent;
import test.Polling;

import java.util.ArrayList;

public final class EventRelay implements SignalListener
{
	/**Selects what is done with an event.*/
	public final int state;

	/**Reference to the object receiving the event.*/
	public final LifecycleComponent target;

	public EventRelay(LifecycleComponent cvm, int state)
	{
		this.state = state;
		target = cvm;
	}

	@Override
	public final void onEvent(Object value)
	{
		switch (state)
		{
		case 0:
		{
			MonitorManager cvm = (MonitorManager)target;
			LevelEvent state = (LevelEvent)value;
			// calibrating is true only while the polling priority is LOW and the new level is
			// HIGH.
			cvm.calibrating = Polling.priority == SignalLevel.LOW
				&& state.value == SignalLevel.HIGH;
			break;
		}
		case 1:
		{
			MonitorManager cvm = (MonitorManager)target;
			LevelEvent state = (LevelEvent)value;
			// The loop locks the monitor list with the same lock TickRelay uses, so the list is
			// not changed by code holding that lock while the loop runs.
			synchronized (cvm.monitors)
			{
				for (GaugeSet ocr : (ArrayList<GaugeSet>)cvm.monitors.items)
				{
					if (((ByteStateRef)ocr.cache).isPaused())
					{
						MultiModeHelper extraPair = ocr.extraPair;
						if (extraPair != null)
						{
							((ChartGauge)extraPair.secondary).applyState(state);
							((GatedGauge)ocr.extraPair.primary).
								enabled = state.value == SignalLevel.HIGH;
						}
					}
				}
			}
			break;
		}
		default:
		{
			target.onEvent((LevelEvent)value);
			break;
		}}
	}

}
