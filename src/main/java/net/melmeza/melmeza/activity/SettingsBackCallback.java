package net.melmeza.melmeza.activity;

import java.util.ArrayList;

public final class SettingsBackCallback extends androidx.activity.OnBackPressedCallback {
    public final SettingsActivity activity;

    public SettingsBackCallback(SettingsActivity activity) {
        super(true);
        this.activity = activity;
    }

    @Override
    public final void handleOnBackPressed() {
        SettingsActivity activity = this.activity;
        int count = activity.getSupportFragmentManager().getBackStackEntryCount();

        // With at most one back-stack entry, back returns to the main activity
        // instead of going through the dispatcher.
        if (count <= 1) {
            activity.startMainActivity(null);
        } else {
            setEnabled(false); // disable
            activity.getOnBackPressedDispatcher().onBackPressed();
            setEnabled(true); // re-enable
        }
    }
}
