/*
 * Scroll view hosting a ColumnLayout as its only child. Each scroll change is written into the
 * column's scrollOffset. With cacheMeasurements on, a new layout is requested so item widths
 * follow the scroll. Touch events also reach the parent ModeSwitcher's gestures object before
 * normal scrolling.
 */
package app.sensors;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public final class ObservableScrollView extends ScrollView {
    /**
     * Keeps the last listener given to setOnTouchListener, in addition to registering it with the
     * view.
     */
    public View.OnTouchListener touchListener;

    public ObservableScrollView(Context context) {
        super(context);
    }

    @Override // android.view.View
    public final int computeVerticalScrollRange() {
        return super.computeVerticalScrollRange();
    }

    @Override // android.widget.ScrollView, android.view.View
    public final void onScrollChanged(int left, int top, int oldLeft, int oldTop) {
        super.onScrollChanged(left, top, oldLeft, oldTop);
        // Child 0 must be a ColumnLayout; any other child makes this cast throw.
        ColumnLayout columnLayout = (ColumnLayout) getChildAt(0);
        columnLayout.scrollOffset = top;
        if (columnLayout.cacheMeasurements) {
            // Invalidate the cached height spec so item widths follow the scroll position
            columnLayout.lastHeightSpec = 0;
            columnLayout.requestLayout();
        }
    }

    @Override // android.widget.ScrollView, android.view.View
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        ((ModeSwitcher) getParent()).gestures.onTouchEvent(motionEvent);
        return super.onTouchEvent(motionEvent);
    }

    @Override // android.view.View
    public final void setOnTouchListener(View.OnTouchListener onTouchListener) {
        this.touchListener = onTouchListener;
        super.setOnTouchListener(onTouchListener);
    }
}
