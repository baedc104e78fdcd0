/*
 * Deferred setter that first sets the text, then asks the view's helper whether the new text
 * changes the size, and applies that size in pixels if so.
 */
package ui.autosize;

import android.util.TypedValue;

public final class AutoSizeTextSetter extends DeferredTextSetter {

    public AutoSizeTextSetter(AutoSizeTextView textView) {
        super(textView);
    }

    @Override
    public final synchronized void run() {
        super.run();
        AutoSizeTextView textView = this.textView;
        AutoSizeHelper helper = textView.autoSizeHelper;
        if (helper.shouldUpdate(pendingText)) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, helper.getCurrentTextSize());
        }
    }
}
