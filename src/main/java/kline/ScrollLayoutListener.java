/*
 * A layout listener that scrolls a ScrollView to the bottom whenever the view's height changes.
 */
package kline;

import android.view.View;
import android.widget.ScrollView;

/**
 * Keeps a scroll view at its end whenever its content grows, so what was just revealed is shown.
 */
public final class ScrollLayoutListener implements View.OnLayoutChangeListener {
    @Override
    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Only a height change counts: moving from top 0, bottom 100 to top 50, bottom 150 keeps
        // height 100, so the scroll is left alone.
        if (bottom - top != oldBottom - oldTop) {
            ((ScrollView) view).fullScroll(View.FOCUS_DOWN);
        }
    }
}
