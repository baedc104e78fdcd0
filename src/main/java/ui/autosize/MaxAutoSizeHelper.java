package ui.autosize;

import config.AutoSizeConfig;

public final class MaxAutoSizeHelper extends ModeAutoSizeHelper {

    public MaxAutoSizeHelper(AutoSizeTextView textView, int mode) {
        super(textView, mode);
    }

    @Override
    public final void applyBaseTextSize() {
        // Caps the size on the path where mode 0's cap in computeTextSize never runs.
        if (computedTextSize > AutoSizeConfig.maxTextSize) {
            computedTextSize = AutoSizeConfig.maxTextSize;
        }
        super.applyBaseTextSize();
    }
}
