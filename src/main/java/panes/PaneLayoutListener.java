/*
 * Reacts to layout changes of the pane view. Changes where only the position moved are skipped;
 * otherwise every tagged gauge tile of the main activity is animated back.
 */
package panes;

import android.view.View;

import app.gauge.GaugeView;
import net.melmeza.melmeza.activity.MainActivity;
import net.melmeza.melmeza.gauge.gauges.MainGauges;

/**
 * Watches the main screen's pane layout: when its size changes, a zoomed tile is put back at once,
 * since its zoom was worked out for the old size.
 */
public final class PaneLayoutListener implements View.OnLayoutChangeListener {

    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom,
                                     int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Only width and height count. A move from left 0 to left 10 with the same width and
        // height returns here without touching any tile.
        if (right - left == oldRight - oldLeft && bottom - top == oldBottom - oldTop) {
            return;
        }
        // The view must belong to a MainActivity, since its context is cast to one.
        MainActivity activity = (MainActivity) view.getContext();
        // Only tiles with a non-null tag are picked, and each one goes through
        // MainGauges.animateTile.
        for (GaugeView tile : MainGauges.findTiles(activity, tile -> tile.getTag() != null)) {
            MainGauges.animateTile(tile, true, null);
        }
    }
}
