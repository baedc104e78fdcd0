/*
 * Forwards every call to whichever helper activeHelper holds, starting with the linear helper, and
 * keeps a max-capped helper beside it. Because activeHelper is volatile, a switch made on one
 * thread is seen by the next call on another.
 */
package ui.autosize;

public final class CompositeAutoSizeHelper implements AutoSizeHelper {

    public final LinearAutoSizeHelper linearHelper;
    public final MaxAutoSizeHelper maxHelper;
    public volatile BaseAutoSizeHelper activeHelper;

    public CompositeAutoSizeHelper(ScrollingAutoSizeTextView textView, int sortMode, int mode) {
        linearHelper = new LinearAutoSizeHelper(textView, sortMode, mode);
        maxHelper = new MaxAutoSizeHelper(textView, 1);
        activeHelper = linearHelper;
    }

    @Override
    public final boolean shouldUpdate(String text) {
        return activeHelper.shouldUpdate(text);
    }

    @Override
    public final float getCurrentTextSize() {
        return activeHelper.getCurrentTextSize();
    }

    @Override
    public final void onSizeChanged(int widthSpec, int heightSpec) {
        activeHelper.onSizeChanged(widthSpec, heightSpec);
    }

    @Override
    public final void reset() {
        activeHelper.reset();
    }
}
