/*
 * Intercepts back to close the drawer; when there is nothing to close, the press goes through.
 */
package net.melmeza.melmeza.activity;

import androidx.activity.OnBackPressedCallback;

/**
 * Back on the main screen closes an open drawer first; with the drawer closed, back goes on as
 * usual.
 */
public final class DrawerBackCallback extends OnBackPressedCallback {
    public final MainActivity activity;

    public DrawerBackCallback(MainActivity activity) {
        super(true);
        this.activity = activity;
    }

    @Override
    public final void handleOnBackPressed() {
        if (!this.activity.closeDrawer()) {
            // Disabling this callback first makes the dispatcher skip it, so the repeated press
            // reaches the next handler instead of looping back here. The callback is enabled again
            // for the next press.
            setEnabled(false);
            this.activity.getOnBackPressedDispatcher().onBackPressed();
            setEnabled(true);
        }
    }
}
