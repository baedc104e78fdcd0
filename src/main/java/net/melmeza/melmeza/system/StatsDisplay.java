/*
 * Shows per-second frame, read and write counts in three text views. Every view change is posted
 * to the main handler because the updates arrive from a timer thread.
 */
package net.melmeza.melmeza.system;

import android.widget.TextView;

import app.ui.util.AppUtils;

import tasks.Callback;

public final class StatsDisplay extends StatsMonitor {
	public final TextView frameText, readText, writeText;

	public StatsDisplay(TextView frameText, TextView readText, TextView writeText) {
		this.frameText = frameText;
		this.readText = readText;
		this.writeText = writeText;
		// The views are assigned before connect, which may deliver a connected event straight
		// away.
		connect();
	}

	@Override
	public final void resetDisplay() {
		AppUtils.mainHandler.post(new Callback(this, 8));
	}

	@Override
	public final void update(int frameDelta, int readDelta, int writeDelta) {
		AppUtils.mainHandler.post(new StatsUpdater(this, frameDelta, readDelta, writeDelta));
	}
}
