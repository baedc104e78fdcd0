/*
 * Holds a running playback session: a SpeedTracker started at the position it was created at, plus
 * the wall-clock start. dispatchUpdate ends the session and tells each playback-control listener
 * on its UI thread.
 */
package app.export.ui;

import app.datalog.SpeedTracker;
import tasks.Callback;
import net.melmeza.melmeza.activity.DatalogPlaybackControls;

/**
 * Playback session state: the tracker started at the current position and the start time.
 */
public final class PlotRefresher {

    public final PlaybackSync context;
    public final SpeedTracker plot;
    public float scale;
    public long startTime;

    public PlotRefresher(PlaybackSync playback) {
        context = playback;
        var gauge = context.data;
        var startPos = (int) context.position;

        plot = new SpeedTracker(gauge, startPos);
        // The tracker's ratio is copied once, at creation.
        scale = plot.ratio;
        startTime = System.currentTimeMillis();
    }

    public final void dispatchUpdate() {
        // Clearing the session first means the worker's next seek notifies listeners directly
        // instead of restarting a session.
        context.session = null;

        for (var listener : context.listeners) {
            if (listener instanceof DatalogPlaybackControls) {
                var controls = ((DatalogPlaybackControls) listener);
                var update = new Callback(controls, 1);
                controls.activity.runOnUiThread(update);
            }
        }
    }

}
