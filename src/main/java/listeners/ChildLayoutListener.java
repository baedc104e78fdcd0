/*
 * Restores a saved scroll position after a relayout. A resize leaves savedScrollY on the
 * RootScrollLayout, and this listener consumes it once and then sets pendingScroll again.
 */
package listeners;

import android.view.View;

import net.melmeza.melmeza.gui.layout_datalogging.RootScrollLayout;

/**
 * Watches the datalog gauge list and its content (kind 2): after a relayout it scrolls to the
 * position saved when the content was resized, and marks the list ready for the next resize.
 */
public final class ChildLayoutListener implements View.OnLayoutChangeListener {
    public final RootScrollLayout scrollLayout;
    public final int kind;

    public ChildLayoutListener(RootScrollLayout scrollLayout, int kind) {
        this.scrollLayout = scrollLayout;
        this.kind = kind;
    }

    @Override
    public void onLayoutChange(View view, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        RootScrollLayout scroll = this.scrollLayout;
        Integer saved = scroll.savedScrollY;
        if (saved != null) {
            // Clearing the saved value before scrolling makes each saved position apply once, not
            // on every later layout.
            scroll.savedScrollY = null;
            scroll.scrollTo(0, saved);
        }
        // This is set on every layout, even when nothing was saved, so the next resize can save a
        // position again.
        scroll.pendingScroll = true;
    }
}
