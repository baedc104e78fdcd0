/*
 * Applies a loaded datalog to the activity. It first stops the running datalog. If the activity is
 * at least resumed, it resets the playback controls and then either builds gauges, playback and
 * zoom for the result, or clears the display when the result is null. Otherwise a ResumeObserver
 * is registered on the activity's lifecycle instead.
 */
package net.melmeza.melmeza.activity;

import android.os.RemoteException;
import android.view.ViewGroup;
import android.widget.TextView;

import app.datalog.DatalogGauge;
import app.export.ui.DataListener;
import app.export.ui.DatalogController;
import app.export.ui.DatalogRenderer;
import app.export.ui.DatalogWorker;
import app.export.ui.LogFile;
import app.export.ui.PlaybackSync;
import app.gauge.GaugeSlot;
import app.main.AdapterType;
import com.google.android.gms.maps.model.Marker;
import net.melmeza.melmeza.R;
import net.melmeza.melmeza.gps.MapController;

import java.util.Collections;

public final class DatalogUpdateTask implements Runnable {
    public final DatalogActivity activity;
    public final DatalogGauge result;
    public final LogFile state;
    public final boolean reset;

    public DatalogUpdateTask(DatalogActivity activity, DatalogGauge result, LogFile state, boolean reset) {
        this.activity = activity;
        this.result = result;
        this.state = state;
        this.reset = reset;
    }

    @Override // java.lang.Runnable
    public final void run() {
        DatalogActivity activity = this.activity;
        DatalogGauge result = this.result;
        LogFile state = this.state;
        boolean reset = this.reset;
        int i = DatalogActivity.INITIAL_MODE;
        activity.stopDatalog();
        if (activity.getLifecycle().getCurrentState().compareTo(androidx.lifecycle.Lifecycle.State.RESUMED) >= 0) {
            ViewGroup groupTmp = (ViewGroup) activity.findViewById(R.id.gauge_1);
            DatalogPlaybackControls playbackControls = activity.dataController;
            playbackControls.positionView.setText("");
            playbackControls.titleView.setText("");
            // A max of -1 empties the seek bar until a result sets it to the last sample index.
            playbackControls.seekBar.setMax(-1);
            int length = -1;
            GaugeSlot[] gaugesTmp = null;
            if (result != null) {
                DatalogController controller = activity.controller;
                AdapterType protocol = state.protocol;
                String title = result.name;
                controller.currentName = title;
                MapController mapController = controller.mapController;
                if (mapController != null) {
                    Marker marker = mapController.centerMarker;
                    marker.setTitle(title);
                }

                // Slots are created from the result's pid list and added to the gauge group; the
                // same array later goes to populateList.
                gaugesTmp = controller.renderable.createSlots(groupTmp.getContext(), result.pidList);
                controller.renderable.addGauges(groupTmp, true, false, protocol, gaugesTmp);
                // A new playback sync replaces the previous one and gets the renderer, the
                // secondary listener and the renderable as listeners, in that order.
                controller.playback = new PlaybackSync(result);
                PlaybackSync playbackSync = controller.playback;
                DataListener[] listenersToAddTmp = {controller.renderer, controller.secondaryListener, controller.renderable};
                Collections.addAll(playbackSync.listeners, listenersToAddTmp);
                controller.refreshWindow(false);
                DatalogRenderer renderer = controller.renderer;
                int sampleCount = ((byte[]) result.data).length;
                int initialPosition = controller.savedPosition;
                DatalogWorker worker = renderer.worker;
                // On reset, the worker zooms to the full sample count and restarts at index 0
                // under its own lock, waking any thread waiting on it. Otherwise the saved
                // position is requested, and the full count is passed as zoom only when the
                // renderer's zoom is at most 9; else 0 is passed.
                if (reset) {
                    worker.addZoom(sampleCount);
                    synchronized (worker) {
                        worker.pendingIndex = 0;
                        worker.notify();
                    }
                } else {
                    worker.addZoom(renderer.zoom <= 9.0f ? sampleCount : 0.0f);
                    worker.requestIndex(initialPosition);
                }
                ((TextView) activity.findViewById(R.id.datalog_name)).setText(state.fileName);
                length = ((byte[]) result.data).length;
                DatalogPlaybackControls playbackControls2 = activity.dataController;
                DatalogActivity activityRef = playbackControls2.activity;
                // A playing session is paused by simulating a click on the pause button before the
                // seek bar range changes.
                if (activityRef.controller.isPlaying()) {
                    playbackControls2.onClick(activityRef.findViewById(R.id.pause_btn));
                }
                // For example, 500 samples give a seek bar max of 499.
                playbackControls2.seekBar.setMax(length - 1);
            } else {
                groupTmp.removeAllViews();
                activity.controller.clear();
            }
            // length stays -1 only when result was null, and then populateList gets null slots.
            activity.populateList(length == -1 ? null : gaugesTmp, null);
            return;
        }
        activity.getLifecycle().addObserver(new ResumeObserver());
    }
}
