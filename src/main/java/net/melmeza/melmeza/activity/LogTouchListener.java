/*
 * Watches touches on the log RecyclerView without consuming them, resetting the activity's
 * tapCount on each one.
 */
package net.melmeza.melmeza.activity;

import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

public final class LogTouchListener implements RecyclerView.OnItemTouchListener {
    public final LogActivity activity;

    public LogTouchListener(LogActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onInterceptTouchEvent(RecyclerView view, MotionEvent event) {
        LogActivity activity = this.activity;
        // For example, a count of 4 becomes 0, while a count of 12 stays 12.
        int taps = activity.tapCount;
        // Reset the count unless it has reached 10
        activity.tapCount = taps < 10 ? 0 : taps;
        // Returning false never intercepts the touch, so scrolling and item clicks go on as usual.
        return false;
    }

    @Override
    public final void onTouchEvent(RecyclerView view, MotionEvent event) {
        // no-op
    }

    @Override
    public final void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
