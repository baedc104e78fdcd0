/*
 * Coordinates datalog playback between the GL surface, a DatalogWorker thread, the chart renderer
 * and the map. playback is the shared state: non-null means a log is loaded, and a non-null
 * session on it means it is playing. draw runs on the GL thread and wakes the worker with the
 * current time. pause and clear switch the surface back to drawing on request. refreshWindow and
 * removeTrack keep at most one GpsSeries registered with the renderer.
 */
package app.export.ui;

import android.opengl.GLSurfaceView;

import app.datalog.DatalogGauge;
import app.gauge.GaugeScreenController;
import app.gauge.ring.Renderer;
import net.melmeza.melmeza.activity.DatalogActivity;
import net.melmeza.melmeza.activity.DatalogPlaybackControls;
import net.melmeza.melmeza.gps.MapCallback;
import net.melmeza.melmeza.gps.MapController;
import net.melmeza.melmeza.gui.layout_datalogging.RootScrollLayout;
import net.melmeza.melmeza.gui.ogl.glsurface.Renderable;
import net.melmeza.melmeza.preferences.ThemeColor;

/**
 * Plays a datalog on its screen: the worker thread that seeks, zooms and advances (worker), the
 * chart window over the samples (renderer), the gauges (renderable), the playback controls and,
 * when the map is shown, the GPS track (a GpsSeries on mapController). While playing, every frame
 * of the GL surface hands the worker the time, which moves the position on (draw).
 */
public final class DatalogController implements Renderable, MapCallback {
    public final DatalogActivity activity;
    public final DatalogPlaybackControls controls;
    /**
     * The controls follow the playback as its third listener (after renderer and gauges).
     */
    public final DataListener secondaryListener;
    /**
     * Started in the constructor. draw wakes it through its monitor after writing pendingOffset.
     */
    public final DatalogWorker worker;
    public final DatalogRenderer renderer;
    public final GaugeScreenController renderable;
    /**
     * The overlay renderer of the screen; its glView is the GL surface the playback draws on.
     */
    public final Renderer surface;
    /**
     * The datalog being played, or null.
     */
    public volatile PlaybackSync playback;
    /**
     * Set by setPlaybackSource; null while the map is hidden and after releaseScreen.
     */
    public volatile MapController mapController;
    /**
     * removeTrack unregisters the old track before a new one is made, so at most one is
     * registered.
     */
    public GpsSeries gpsSeries;
    public String currentName;
    /**
     * The position to return to when the same datalog is loaded again.
     */
    public int savedPosition;

    public DatalogController(DatalogActivity activity, RootScrollLayout scrollLayout, DatalogPlaybackControls controls,
            ThemeColor theme) {
        this.activity = activity;
        this.controls = controls;
        this.secondaryListener = controls;
        this.surface = activity.layoutChangeListener;
        this.worker = new DatalogWorker(this);
        this.renderer = new DatalogRenderer(this.worker, controls);
        this.renderable = new GaugeScreenController(scrollLayout, theme, this.renderer);
        // setDaemon must come before start, which otherwise throws IllegalThreadStateException; a
        // daemon thread does not keep the process alive.
        this.worker.setDaemon(true);
        this.worker.start();
    }

    /**
     * The datalog being played, or null.
     */
    public final DatalogGauge getGauge() {
        // The volatile field is read once into a local, so a concurrent clear cannot null it
        // between the check and the use.
        PlaybackSync playback = this.playback;
        return playback == null ? null : playback.data;
    }

    public final boolean isPlaying() {
        PlaybackSync playback = this.playback;
        // Playing means a log is loaded and has a live session.
        return playback != null && playback.session != null;
    }

    /**
     * Ends the playing session (the play button turns back to play) and stops drawing every frame.
     */
    public final void pause() {
        PlaybackSync playback = this.playback;
        PlotRefresher session = playback == null ? null : playback.session;
        // With no session nothing is playing, but the render mode is still reset below.
        if (session != null) {
            session.dispatchUpdate();
        }
        // glView is null until the surface exists, so every use checks it.
        GLSurfaceView view = this.surface.glView;
        if (view != null) {
            view.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        }
    }

    /**
     * Before another datalog is loaded: playback stops.
     */
    public final void prepare() {
        pause();
    }

    /**
     * No datalog loaded: playback and the GPS track are dropped.
     */
    public final void clear() {
        pause();
        // pause runs first, while playback is still set, so the session it reaches is the one
        // being dropped.
        this.playback = null;
        removeTrack();
    }

    /**
     * The screen is going away.
     */
    public final void releaseScreen() {
        clear();
        // Cleared after clear, so the removeTrack inside clear still runs; a later refreshWindow
        // then finds no map and adds nothing.
        this.mapController = null;
    }

    /**
     * Puts the GPS track of the datalog being played on the map (when there is both); full draws
     * the whole track and keeps the map still.
     */
    public final void refreshWindow(boolean full) {
        // The old track always goes first, so repeated calls never leave two series registered.
        removeTrack();
        PlaybackSync playback = this.playback;
        MapController map = this.mapController;
        if (playback != null && map != null) {
            // The series gets both the samples and the sync object, so it can follow the playback
            // position.
            GpsSeries series = new GpsSeries(map, playback.data, playback, full);
            this.gpsSeries = series;
            // Registered with true, true; removeTrack passes false, false for the same series.
            this.renderer.register(series, true, true);
        }
    }

    /**
     * The map the GPS track is drawn on; null when the map is hidden.
     */
    public final void setPlaybackSource(MapController map) {
        this.mapController = map;
        if (map == null) {
            removeTrack();
        } else {
            // A newly shown map gets its track at once, with full false rather than the
            // whole-track mode.
            refreshWindow(false);
        }
    }

    @Override
    public final void onReady(MapController controller) {
        // A ready map is handled like showing the map, so its track is drawn straight away.
        setPlaybackSource(controller);
    }

    /**
     * Draws the chart and gauges again after the window changed.
     */
    public final void requestRender() {
        GLSurfaceView view = this.surface.glView;
        if (view != null) {
            view.requestRender();
        }
    }

    /**
     * Runs once per frame on the GL thread: while playing, the worker moves the position on to
     * this time; otherwise the surface goes back to drawing on request.
     */
    @Override
    public final void draw() {
        PlaybackSync playback = this.playback;
        // Both checks read the same local copy, so playback cannot change between them.
        if (playback != null && playback.session != null) {
            DatalogWorker worker = this.worker;
            // notify needs the worker's monitor, and writing pendingOffset under that lock lets
            // the waking worker see the new time. At 60 frames a second this runs about every 16
            // ms.
            synchronized (worker) {
                worker.pendingOffset = System.currentTimeMillis();
                worker.notify();
            }
        } else {
            GLSurfaceView view = this.surface.glView;
            // Only continuous mode is switched off, so a surface already drawing on request is
            // left alone. The first frame after playback stops ends the per-frame drawing.
            if (view != null && view.getRenderMode() == GLSurfaceView.RENDERMODE_CONTINUOUSLY) {
                view.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
            }
        }
    }

    private void removeTrack() {
        GpsSeries series = this.gpsSeries;
        if (series != null) {
            // The field is nulled before unregistering, so a repeat call finds nothing to remove.
            this.gpsSeries = null;
            this.renderer.register(series, false, false);
        }
    }
}
