/*
 * Samples frame, protocol and parameter counters once a second on the shared OBD timer and reports
 * the change since the last sample to its monitor.
 */
package net.melmeza.melmeza.system;

import java.util.TimerTask;

import app.connection.ProtocolBase;
import app.main.ObdStateMachine;

import net.melmeza.melmeza.gui.ogl.glsurface.GLSurface;
import net.melmeza.melmeza.parameters.Parameter;

public final class StatsTimerTask extends TimerTask {
	public final StatsMonitor owner;
	public int lastFrameNumber, lastReadCount, lastWriteCount;

	public StatsTimerTask(StatsMonitor statsMonitor) {
		this.owner = statsMonitor;
		// The first run comes after one second and then every second; the baseline counts are read
		// right after scheduling.
		ObdStateMachine.obdTimer.schedule(this, 1000L, 1000L);
		lastFrameNumber = GLSurface.getFrameNumber();
		lastReadCount = ProtocolBase.totalCount.get();
		lastWriteCount = Parameter.instanceCount.get();
	}

	@Override
	public final void run() {
		StatsMonitor statsMonitor = this.owner;
		// Only the task the monitor currently holds as ticker reports; a replaced task keeps
		// running on the timer but does nothing.
		if (statsMonitor.ticker == this) {
			int newFrameNumber = GLSurface.getFrameNumber(),
					newReadCount = ProtocolBase.totalCount.get(),
					newWriteCount = Parameter.instanceCount.get();
			// Deltas since the previous tick: a frame number of 120 followed by 180 gives 60. The
			// baselines move forward on each reporting tick.
			int frameDelta = newFrameNumber - lastFrameNumber,
					readDelta = newReadCount - lastReadCount,
					writeDelta = newWriteCount - lastWriteCount;
			this.lastFrameNumber = newFrameNumber;
			this.lastReadCount = newReadCount;
			this.lastWriteCount = newWriteCount;
			statsMonitor.update(frameDelta, readDelta, writeDelta);
		}
	}
}
