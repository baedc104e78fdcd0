/*
 * Tracks one pointer from its first event; the totals start at 0 and are updated by the code using
 * this object.
 */
package app.ui.tasks;

import android.view.MotionEvent;

/**
 * One tracked touch: where it started, its last position and the absolute distance it moved on
 * each axis.
 */
public final class TouchState {
    public final float startX;
    public final float startY;
    public float lastX;
    public float lastY;
    public float totalX;
    public float totalY;

    public TouchState(MotionEvent event) {
        this.startX = this.lastX = event.getX();
        // Start and last positions begin equal, so the first move's delta is measured from the
        // down point.
        this.startY = this.lastY = event.getY();
    }
}
