/*
 * Stores the latest text and applies it to the view when run.
 */
package ui.autosize;

public class DeferredTextSetter implements TextSetter, Runnable {

    public final AutoSizeTextView textView;
    public String pendingText;

    public DeferredTextSetter(AutoSizeTextView textView) {
        this.textView = textView;
        pendingText = "";
    }

    @Override
    public final synchronized Runnable prepareText(String text) {
        pendingText = text;
        // Returns the same object each time, so texts prepared before a run are overwritten and
        // only the last one is shown.
        return this;
    }

    @Override
    public synchronized void run() {
        // CharSequence overload sets the text directly instead of posting it again
        textView.setText((CharSequence) pendingText);
    }
}
