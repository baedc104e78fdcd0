/*
 * Marquee view that combines the composite helper and setter. While the linear helper is active,
 * layout requests skip the spec reset, so a remeasure with unchanged specs keeps the current size;
 * otherwise the superclass reset applies.
 */
package ui.autosize;

import android.content.Context;
import android.view.ViewGroup;

public final class ScrollingAutoSizeTextView extends BaseMarqueeAutoSizeTextView implements GestureState {

    public ScrollingAutoSizeTextView(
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
    public final AutoSizeHelper createAutoSizeHelper(int sortMode, int mode) {
        return new CompositeAutoSizeHelper(this, sortMode, mode);
    }

    @Override
    public final void requestLayout() {
        CompositeAutoSizeHelper helper = (CompositeAutoSizeHelper) autoSizeHelper;
        // A null helper during construction takes the resetting path, which checks for null
        // itself.
        if (helper != null && helper.activeHelper == helper.linearHelper) {
            requestLayoutSuper();
        } else {
            super.requestLayout();
        }
    }

    @Override
    public final TextSetter createTextSetter() {
        return new CompositeTextSetter(this);
    }
}
