/*
 * Routes text to whichever setter activeSetter holds, starting with the auto-size one.
 */
package ui.autosize;

public final class CompositeTextSetter implements TextSetter {

    public final AutoSizeTextSetter autoSizeSetter;
    public final DeferredTextSetter plainSetter;
    public volatile DeferredTextSetter activeSetter;

    public CompositeTextSetter(ScrollingAutoSizeTextView textView) {
        autoSizeSetter = new AutoSizeTextSetter(textView);
        plainSetter = new DeferredTextSetter(textView);
        activeSetter = autoSizeSetter;
    }

    @Override
    public final Runnable prepareText(String text) {
        // Reading the volatile field once keeps the setter that receives the text and the one
        // returned the same, even if another thread switches it in between.
        DeferredTextSetter setter = activeSetter;
        setter.prepareText(text);
        return setter;
    }
}
