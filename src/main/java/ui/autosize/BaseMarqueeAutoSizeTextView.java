/*
 * Marquee view whose helper caps the text size and whose layout requests clear the helper's cached
 * specs, so the next measure recomputes the size; requestLayoutSuper lets subclasses skip that
 * reset.
 */
package ui.autosize;

import android.content.Context;
import android.view.ViewGroup;

public abstract class BaseMarqueeAutoSizeTextView extends MarqueeTextView {

    public BaseMarqueeAutoSizeTextView(
            Context context,
            ViewGroup parent,
            int sortMode,
            int mode,
            float x,
            float y,
            float width,
            float height) {
        super(context, parent, sortMode, mode, x, y, width, height);
    }

    @Override
    public AutoSizeHelper createAutoSizeHelper(int sortMode, int mode) {
        return new MaxAutoSizeHelper(this, 1);
    }

    @Override
    public void requestLayout() {
        // Clear the cached measure specs so the next measure recomputes the text size
        if (autoSizeHelper != null) {
            autoSizeHelper.reset();
        }
        super.requestLayout();
    }

    public final void requestLayoutSuper() {
        super.requestLayout();
    }
}
