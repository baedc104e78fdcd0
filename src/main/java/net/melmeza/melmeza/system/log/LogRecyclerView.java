/*
 * Log list that keeps following new rows while the user is at the bottom. onScrolled records that
 * position, and computeVerticalScrollRange scrolls down when the content height changes.
 */
package net.melmeza.melmeza.system.log;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class LogRecyclerView extends RecyclerView {
    public int lastScrollRange;
    public boolean stickToBottom = false;

    public LogRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setScrollbarFadingEnabled(false);
    }

    @Override
    public final void onScrolled(int dx, int dy) {
        // Check if we're close enough to the bottom
        int offset = this.computeVerticalScrollOffset();
        int extent = this.computeVerticalScrollExtent();
        int range = this.computeVerticalScrollRange();
        // Sticky within 5 px. Offset 900, extent 100 and range 1000 give 0, so true; scrolling up
        // to offset 700 gives 200, so false.
        this.stickToBottom = Math.abs((offset + extent) - range) < 5;
    }

    @Override
    public final int computeVerticalScrollRange() {
        int newRange = super.computeVerticalScrollRange();

        if (lastScrollRange != newRange) {
            lastScrollRange = newRange;
            if (stickToBottom) {
                // The delta is the whole scrollable distance rather than just the growth, so the
                // scroll request reaches at least the new end.
                int delta = Math.max(newRange - computeVerticalScrollExtent(), 0);
                if (delta > 0) {
                    this.scrollBy(0, delta);
                }
            }

        }

        return newRange;
    }
}
