/*
 * Mode helper that caps the height-derived size at FontSizing.maxWidth before applying it.
 */
package ui.autosize;

import sizing.FontSizing;

public final class MaxAutoSizeHelper extends ModeAutoSizeHelper {

    public MaxAutoSizeHelper(AutoSizeTextView textView, int mode) {
        super(textView, mode);
    }

    @Override
    public final void applyBaseTextSize() {
        if (computedTextSize > FontSizing.maxWidth) {
            computedTextSize = FontSizing.maxWidth;
        }
        super.applyBaseTextSize();
    }
}
