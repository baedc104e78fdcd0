/*
 * Turns touch gestures on the datalog plot into seek, zoom and resize actions on DatalogActivity.
 * onDown records the seek bar's start progress, cancels a running fling and resets the gesture
 * totals; onDelta then seeks relative to that start while horizontal motion dominates, and onFling
 * pauses playback and starts a decelerating animation sized from the velocity. onPoint either
 * resizes the scroll layout's child or zooms, depending on which component is larger. pixelsToTime
 * converts screen distances for all of them, and seeking and zooming are skipped while the
 * activity has a pending refresh.
 */
package net.melmeza.melmeza.activity;

import android.animation.ValueAnimator;
import android.graphics.Point;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import app.export.ui.DatalogController;
import app.export.ui.PlaybackSync;
import app.export.ui.PlotRefresher;
import app.gesture.AnimatorEndListener;
import app.gesture.SimpleGestureHandler;

import net.melmeza.melmeza.R;
import net.melmeza.melmeza.gui.layout_datalogging.RootScrollLayout;

public final class DatalogGestureListener extends SimpleGestureHandler {

    /**
     * Minimum horizontal fling speed, read from the fling_threshold dimension.
     */
    public final float flingThreshold;
    public final DatalogActivity activity;
    /**
     * Set by onFling; onDown cancels and clears it.
     */
    public ValueAnimator flingAnimator;

    /**
     * Absolute totals since the last onDown, deciding whether a drag counts as horizontal.
     */
    public float accumulatedX;
    public float accumulatedY;

    public DatalogGestureListener(final DatalogActivity owner) {
        this.activity = owner;

        this.flingThreshold = owner.getResources().getDimension(R.dimen.fling_threshold);
    }

    @Override
    public final void onPoint(final float f, final float f2, final Point point) {
        // When |f2| <= |f| the gesture resizes; otherwise -f2 becomes a zoom step.
        if (Math.abs(f2) <= Math.abs(f)) {
            final RootScrollLayout rootScrollLayout = activity.rootScrollLayout;
            final float down = point.y;
            if (rootScrollLayout.pendingScroll) {
                final View child = rootScrollLayout.getChildAt(0);
                final int height = child.getHeight();
                final int minHeight = child.getMinimumHeight();
                // The new height grows with f scaled by twice the child-to-layout height ratio and
                // never drops below the minimum; e.g. height 1000, layout 500, f = 50 gives 1000 +
                // 4·50 = 1200.
                final int size = Math.max((int) (2.0f * ((float) height) / ((float) rootScrollLayout.getHeight()) * f + ((float) height)), minHeight);
                if (size != height) {
                    // Keeps the content under the touch point in place: with scroll 0 and point.y
                    // = 100, resizing 1000 to 1200 gives (0 + 100)·1.2 − 100 = 20.
                    rootScrollLayout.savedScrollY = (int) ((((float) rootScrollLayout.getScrollY()) + down) * size / ((float) height) - down);
                    child.getLayoutParams().height = size;
                    // Clearing pendingScroll makes later points skip resizing until it is set
                    // again.
                    rootScrollLayout.pendingScroll = false;
                    child.requestLayout();
                }
            }
        } else if (!activity.hasPendingRefresh) {
            activity.controller.worker.addZoom(pixelsToTime(-f2));
        }
    }

    @Override
    public final boolean onDelta(final float e, final float distanceX, final float distanceY) {
        if (!activity.hasPendingRefresh) {
            accumulatedX += Math.abs(distanceX);
            accumulatedY += Math.abs(distanceY);

            // Totals are compared rather than this step's deltas, so a brief vertical jitter
            // doesn't stop a mainly horizontal drag.
            if (accumulatedX > accumulatedY) {
                activity.dataController.seekByDelta(pixelsToTime(-e));
                return true;
            }
        }
        return false;
    }

    public final float pixelsToTime(final float distance) {
        // Divides by the width and by invScale; with width 1000 and invScale 0.5, 100 px gives
        // 100·2/1000 = 0.2.
        return (distance * (1.0f / activity.controller.renderer.invScale)) / activity.rootScrollLayout.getWidth();
    }

    @Override
    public final boolean onDown(final MotionEvent motionEvent) {
        final DatalogPlaybackControls playbackControls = this.activity.dataController;
        // Records the seek bar's progress as the base for seekByDelta.
        playbackControls.onStartTrackingTouch(playbackControls.seekBar);

        ValueAnimator flingAnimator = this.flingAnimator;
        if (flingAnimator != null) {
            flingAnimator.cancel();
            this.flingAnimator = null;

            final DatalogPlaybackControls dataController = this.activity.dataController;
            // A fling that interrupted playback resumes it here with a fresh PlotRefresher session
            // and continuous rendering, the same steps the play button takes.
            if (dataController.wasPlaying) {
                dataController.wasPlaying = false;
                final DatalogController datalogController = dataController.activity.controller;
                final PlaybackSync playbackSync = datalogController.playback;
                if (playbackSync != null) {
                    playbackSync.session = new PlotRefresher(playbackSync);
                }
                final GLSurfaceView g = datalogController.surface.glView;
                if (g != null) {
                    g.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
                }

            }
        }
        this.accumulatedX = 0;
        this.accumulatedY = 0;
        return false;
    }

    @Override
    public final boolean onFling(final MotionEvent motionEvent, final MotionEvent motionEvent2, final float velocityX, final float velocityY) {
        final DatalogActivity activity = this.activity;
        if (!activity.hasPendingRefresh) {
            if (Math.abs(velocityX) > Math.abs(velocityY) && Math.abs(velocityX) > flingThreshold) {
                final DatalogPlaybackControls playbackControls = activity.dataController;
                final DatalogActivity owner = playbackControls.activity;

                // The playing state is saved before pausing so onDown can resume it if the fling
                // is cut short.
                playbackControls.wasPlaying = owner.controller.isPlaying();
                owner.controller.pause();
                playbackControls.onStartTrackingTouch(playbackControls.seekBar);

                // Animates an int from 0 to half the converted velocity over one second; e.g.
                // velocityX -2000 with width 1000 and invScale 1 gives an end value of 1.
                flingAnimator = ValueAnimator.ofInt(0, (int) (pixelsToTime(-velocityX) * 0.5f * 1.0f));
                flingAnimator.setDuration((int) (1.0f * 1000));
                flingAnimator.setInterpolator(new DecelerateInterpolator());
                flingAnimator.addUpdateListener(new AnimatorUpdateHandler(this, 0));
                flingAnimator.addListener(new AnimatorEndListener(this, 2));
                flingAnimator.start();
                return true;
            }
        }

        return false;
    }
}
