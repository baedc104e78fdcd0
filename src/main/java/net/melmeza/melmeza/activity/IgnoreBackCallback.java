/*
 * Back-press callback whose handler does nothing, so while it is enabled, back presses are
 * consumed and ignored.
 */
package net.melmeza.melmeza.activity;

public final class IgnoreBackCallback extends androidx.activity.OnBackPressedCallback {
    public IgnoreBackCallback(boolean enabled) {
        super(enabled);
    }

    @Override
    public final void handleOnBackPressed() {
        // no-op
    }
}
