/*
 * Connects the log screen's play button, seek bar and labels to DatalogController. Seek bar
 * changes, from the user or from seekByDelta, reach the DatalogWorker as an index; the play button
 * pauses or resumes and updates its drawable; PlaybackSync updates are posted to the UI thread.
 * DatalogGestureListener drives it through onStartTrackingTouch, seekByDelta and wasPlaying.
 */
package net.melmeza.melmeza.activity;

import android.opengl.GLSurfaceView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

import app.connection.DispatchTask;
import drawable.PlayPauseDrawable;
import app.export.ui.DataListener;
import app.export.ui.DatalogController;
import app.export.ui.DatalogWorker;
import app.export.ui.PlaybackSync;
import app.export.ui.PlotRefresher;
import app.maps.loader.MapsHelper;
import net.melmeza.melmeza.R;

public final class DatalogPlaybackControls implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, DataListener {

    public final TextView titleView;
    public final DateFormat dateFormat;
    public final SimpleDateFormat timeFormat;
    public final SeekBar seekBar;
    public final ImageButton playButton;
    public final TextView positionView;
    public final DatalogActivity activity;
    /**
     * Progress when the last touch or fling began; seekByDelta offsets from it.
     */
    public int startProgress;
    /**
     * Set by seekByDelta so its programmatic setProgress is passed on like a user change;
     * onProgressChanged clears it.
     */
    public boolean ignoreProgress;
    /**
     * Set when a fling paused playback, so onDown can resume it.
     */
    public boolean wasPlaying;

    public DatalogPlaybackControls(final DatalogActivity activity) {
        this.activity = activity;
        titleView = activity.findViewById(R.id.log_date);
        dateFormat = android.text.format.DateFormat.getMediumDateFormat(activity);
        timeFormat = MapsHelper.createTimeFormat(activity);

        seekBar = activity.findViewById(R.id.log_seekbar);
        playButton = activity.findViewById(R.id.log_play);
        positionView = activity.findViewById(R.id.log_position);

        playButton.setOnClickListener(this);
        playButton.setImageDrawable(new PlayPauseDrawable(activity, R.drawable.ic_pause, R.drawable.ic_play));
        seekBar.setOnSeekBarChangeListener(this);
    }

    public final boolean seekByDelta(final float delta) {
        ignoreProgress = true;

        // The delta is added to the start progress, not the current one, then truncated; e.g.
        // start 100, delta -30.7 gives 69.
        int target = (int) (startProgress + delta);
        seekBar.setProgress(target);

        // True only when the target lies in 0 .. length-1 of the playback data; without a
        // PlaybackSync the length is -1 and the result is false.
        if (target > -1) {
            final PlaybackSync playbackSync = activity.controller.playback;
            int datalogLength = playbackSync != null ? ((byte[]) playbackSync.data.data).length : -1;
            if (target < datalogLength) return true;
        }
        return false;
    }

    @Override
    public final void onUpdate(final PlaybackSync playbackSync) {
        // runOnUiThread is used because views may only be touched on the UI thread; the task runs
        // at once when already there.
        final DispatchTask task = new DispatchTask(2, this, playbackSync);
        activity.runOnUiThread(task);
    }

    @Override
    public final void onClick(final View view) {
        final DatalogActivity activity = this.activity;

        if (activity.controller.isPlaying()) {
            activity.controller.pause();
        } else {
            final PlaybackSync playbackSync = activity.controller.playback;
            int datalogLength = playbackSync != null ? ((byte[]) playbackSync.data.data).length : -1;
            // Play resumes only when there is data; an empty or missing log stays stopped, but the
            // button drawable is still refreshed.
            if (datalogLength > 0) {
                final DatalogController datalogController = activity.controller;

                final PlaybackSync playbackSync2 = datalogController.playback;
                if (playbackSync2 != null) {
                    playbackSync2.session = new PlotRefresher(playbackSync2);
                }
                final GLSurfaceView g = datalogController.surface.glView;
                if (g != null) {
                    g.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
                }
            }
        }
        ((PlayPauseDrawable) playButton.getDrawable()).selectDrawable(this.activity.controller.isPlaying() ? 1 : 0);
    }


    @Override
    public final void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
        // Programmatic changes are ignored unless seekByDelta asked for them.
        if (!fromUser && !this.ignoreProgress) return;

        this.ignoreProgress = false;
        final DatalogWorker worker = activity.controller.worker;
        // The index is set under the worker's monitor, and notify wakes one thread waiting on it
        // so the new value is seen.
        synchronized (worker) {
            worker.pendingIndex = progress;
            worker.notify();
        }
    }

    @Override
    public final void onStartTrackingTouch(final SeekBar seekBar) {
        this.startProgress = seekBar.getProgress();
    }

    @Override
    public final void onStopTrackingTouch(final SeekBar seekBar) {
    }
}
