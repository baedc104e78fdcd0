/*
 * Writes one sample's frame, read and write deltas into the display's three text views as decimal
 * text; StatsDisplay.update posts it to the main handler.
 */
package net.melmeza.melmeza.system;

public final class StatsUpdater implements Runnable {
	public final StatsDisplay display;
	public final int frameDelta, readDelta, writeDelta;

	public StatsUpdater(StatsDisplay display, int frameDelta, int readDelta, int writeDelta) {
		this.display = display;
		this.frameDelta = frameDelta;
		this.readDelta = readDelta;
		this.writeDelta = writeDelta;
	}

	@Override
	public final void run() {
		StatsDisplay display = this.display;
		display.frameText.setText(String.valueOf(frameDelta));
		display.readText.setText(String.valueOf(readDelta));
		display.writeText.setText(String.valueOf(writeDelta));
	}
}
