/*
 * A single thread turns zoom, seek and advance requests into playback work. Callers write requests
 * into the pending fields under the object's monitor and call notify. run sleeps until a request
 * is pending, then takes and clears all three under the lock. Outside the lock it applies them to
 * the owner's current playback in a fixed order: zoom, then seek, then advance. A seek either
 * restarts an active session or notifies every listener. Requests taken while the data buffer is
 * empty are dropped.
 */
package app.export.ui;

import java.util.Iterator;

import app.datalog.BackwardCursor;
import app.datalog.ThresholdCursor;

/**
 * Worker thread that applies pending zoom, seek and advance requests to the current
 * {@link PlaybackSync} of its {@link DatalogController}.
 */
public final class DatalogWorker extends Thread {

    /**
     * Owning {@link DatalogController}.
     */
    public final DatalogController owner;

    /**
     * Pending advance; -1 when none. Consumed in {@link #run()}.
     */
    public long pendingOffset = -1L;

    /**
     * Pending explicit index written by {@link #requestIndex(int)}; consumed in {@link #run()}.
     */
    public int pendingIndex = -1;

    /**
     * Zoom change accumulated by {@link #addZoom(float)}; NaN when none.
     */
    public float pendingZoom = Float.NaN;

    /**
     * A later index replaces an earlier one that run has not yet taken.
     */
    public final synchronized void requestIndex(int index) {
        pendingIndex = index;
        this.notify();
    }

    /**
     * Deltas add up until run takes them, so 1.5 then -0.5 reach update once as 1.0. An addZoom(0)
     * still counts as a request because the field stops being NaN.
     */
    public final synchronized void addZoom(float zoom) {
        if (Float.isNaN(this.pendingZoom)) {
            this.pendingZoom = 0.0F;
        }

        this.pendingZoom += zoom;
        this.notify();
    }

    /**
     * Re-seeks to the current position so listeners redraw. It does nothing while there is no
     * playback.
     */
    public final synchronized void requestRedraw() {
        PlaybackSync playback = this.owner.playback;
        if (playback != null) {
            this.pendingIndex = (int) playback.position;
            this.notify();
        }

    }

    @Override
    public final void run() {
        try {
            while (true) {
                long offset;
                int index;
                float zoom;
                synchronized (this) {
                    // A wake-up with nothing pending falls through all three checks below and
                    // loops back.
                    if (this.pendingOffset == -1L && this.pendingIndex == -1 && Float.isNaN(this.pendingZoom)) {
                        this.wait();
                    }

                    // Reading and resetting together under the lock means a request arriving
                    // during the work is kept for the next pass.
                    offset = this.pendingOffset;
                    this.pendingOffset = -1L;
                    index = this.pendingIndex;
                    this.pendingIndex = -1;
                    zoom = this.pendingZoom;
                    this.pendingZoom = Float.NaN;
                }

                PlaybackSync playback = this.owner.playback;
                if (playback != null) {
                    byte[] buffer = (byte[]) playback.data.data;
                    if (buffer.length > 0) {
                        // Zoom is applied first, so a seek in the same pass already uses the new
                        // sampleStep and window.
                        if (!Float.isNaN(zoom)) {
                            this.owner.renderer.update(playback, zoom);
                            this.owner.requestRender();
                        }

                        // The seek positions cursor B at the new index before anyone reads it.
                        if (index > -1) {
                            playback.position = (float) index;
                            BackwardCursor writer = playback.data.writer;
                            ThresholdCursor cursor = playback.cursorB;
                            writer.previous = null;
                            cursor.reset(writer.session3);
                            writer.search(index, cursor);
                            // With a session running, a fresh PlotRefresher restarts it from the
                            // new position and listeners are not called. Without one, each
                            // listener gets onUpdate directly.
                            if (playback.session != null) {
                                playback.session = new PlotRefresher(playback);
                            } else {
                                Iterator iterator = playback.listeners.iterator();

                                while (iterator.hasNext()) {
                                    DataListener listener = (DataListener) iterator.next();
                                    listener.onUpdate(playback);
                                }
                            }
                        }

                        // The advance runs last, starting from any position the seek has just set.
                        if (offset > -1L) {
                            playback.advance(offset);
                        }
                    }
                }
            }
        } catch (InterruptedException e) {
            // Interrupting the thread is the way to end the loop.
            return;
        }
    }

    public DatalogWorker(DatalogController owner) {
        super("App_Datalog_WorkerThread");
        this.owner = owner;
    }
}
