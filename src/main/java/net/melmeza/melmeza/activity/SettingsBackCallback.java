package net.melmeza.melmeza.activity;

import java.util.ArrayList;

public final class SettingsBackCallback extends androidx.activity.n_2 {
    public final SettingsActivity activity;

    public SettingsBackCallback(SettingsActivity activity) {
        super(true);
        this.activity = activity;
    }

    @Override
    public final void a() {
        SettingsActivity activity = this.activity;
        int count = 0;
        ArrayList backStack = activity.getSupportFragmentManager().d;
        if (backStack != null) {
            count = backStack.size();
        }

        // With at most one back-stack entry, or no list at all, back returns to the main activity
        // instead of going through the dispatcher.
        if (count <= 1) {
            activity.startMainActivity(null);
        } else {
            b(false); // disable
            activity.getOnBackPressedDispatcher().c();
            b(true); // re-enable
        }
    }
}
