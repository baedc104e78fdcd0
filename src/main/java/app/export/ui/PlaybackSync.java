package app.export.ui;

import app.datalog.BackwardCursor;
import app.datalog.DatalogGauge;
import app.datalog.Sample;
import app.datalog.SpeedTracker;
import app.datalog.ThresholdCursor;
import app.frame.FrameTemplate;
import app.ui.util.UiUtils;

import net.melmeza.melmeza.R;

import java.util.ArrayList;

/**
 * Moves the playback position through a datalog and keeps the playback speed in step with the source.
 */
public final class PlaybackSync {

	public final ThresholdCursor cursorA;

	/**
	 * Cursor positioned at the current playback position and handed to the listeners
	 */
	public final ThresholdCursor cursorB;

	/**
	 * Current playback position, in samples
	 */
	public double position;

	/**
	 * Datalog being played back
	 */
	public final DatalogGauge data;

	public final ArrayList listeners = new ArrayList<>();

	/**
	 * Linked playback task. Is null when inactive.
	 */
	public volatile PlotRefresher session;

	public PlaybackSync(DatalogGauge data) {
		FrameTemplate cursor = new FrameTemplate(data.pidList, data.interval);
		cursorA = new ThresholdCursor(cursor);
		cursorB = new ThresholdCursor(cursor);
		this.data = data;
	}

	/**
	 * Advances the playback position by the time passed, notifies the listeners and adjusts the playback speed
	 * towards the rate at which the source delivers samples. Stops playback when the speed is zero, when the
	 * position leaves the datalog or when the source is too slow.
	 *
	 * @param ms current time in milliseconds
	 */
	public final void advance(long ms) {
		// Reads the volatile field once, so this step keeps working on one session even if it is
		// cleared meanwhile.
		PlotRefresher session = this.session;
		if (session == null) return;
		float scale = session.scale;
		// Zero speed means the source stalled, so playback stops with a notice.
		if (scale == 0) {
			session.dispatchUpdate();
			UiUtils.toastResource(R.string.toast_source_stalled, true);
		} else {
			PlaybackSync context = session.context;
			// Position moves by scale samples per millisecond: scale 0.02 over 500 ms moves it 10
			// samples.
			double newPosition = context.position + scale*(ms - session.startTime);
			context.position = newPosition;
			session.startTime = ms;
			byte[] time = (byte[]) context.data.data;
			// Valid range is above -1 and below the sample count. The int cast truncates toward
			// zero, so -0.5 seeks sample 0.
			if (newPosition < time.length && newPosition > -1) {
				ThresholdCursor cursor = context.cursorB;
				BackwardCursor reference = context.data.writer;
				reference.previous = null;
				cursor.reset(reference.session3);
				reference.search((int)newPosition, cursor);
				// Each entry is called with this object on every step that stays inside the
				// datalog.
				for (DataListener l : (ArrayList<DataListener>) context.listeners) {
					l.onUpdate(context);
				}
				Sample first = ((Sample[]) cursor.samples)[0];
				SpeedTracker plot = session.plot;
				if (first.count > 0) {
					int pointA = cursor.position;
					long duration = first.duration();
					// The history only shifts when the cursor reaches a new sample, so repeated
					// steps on one sample leave the rate alone.
					if (plot.values[0] != pointA) {
						// Ten-slot history, newest at index 0. Shifting drops the oldest.
						for (int pos = 9; pos > 0; pos--) {
							plot.values[pos] = plot.values[pos - 1];
							plot.timestamps[pos] = plot.timestamps[pos - 1];
						}
						plot.values[0] = pointA;
						plot.timestamps[0] = duration;
						int oldestPoint = plot.values[9];
						long oldestTime = plot.timestamps[9];
						// Rate across the whole window: 90 samples over a duration span of 3000
						// gives 0.03.
						plot.ratio = (pointA - oldestPoint)/(float)(duration - oldestTime);
						// A gap of 5000 or more between the two newest durations counts as a slow
						// source and stops playback.
						if (Math.abs(duration - plot.timestamps[1]) >= 5*1000) {
							session.dispatchUpdate();
							UiUtils.toastResource(R.string.toast_slow_source, true);
							return;
						}
					}
				}
				// Speed moves 0.5% per step toward the measured rate, approaching it gradually
				// rather than jumping.
				float scaleFactor = session.scale < plot.ratio ? 1.005f : 0.995f;
				session.scale *= scaleFactor;
			} else {
				session.dispatchUpdate();
			}
		}
	}
}
