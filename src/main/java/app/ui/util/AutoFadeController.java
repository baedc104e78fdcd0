/*
 * Keeps a view visible while it is in use. fadeIn records the time, animates alpha to 1 and
 * schedules run. run fades the view to 0 once timeoutMs has passed since the last use, and
 * otherwise schedules itself again.
 */
package app.ui.util;

import android.os.SystemClock;
import android.view.View;

/**
 * Shows a view and fades it out again once it has not been used for timeoutMs.
 */
public final class AutoFadeController implements Runnable {
    public final View view;
    public final long timeoutMs;
    /**
     * Uptime of the last use; 0 lets the view fade at the next check.
     */
    public long lastInteraction;

    public AutoFadeController(View view, long timeoutMs) {
        this.view = view;
        this.timeoutMs = timeoutMs;
    }

    /**
     * Fades the view fully in and restarts the timeout.
     */
    public void fadeIn() {
        this.lastInteraction = SystemClock.uptimeMillis();
        // Cancelling first stops a running fade-out from continuing after the fade-in starts.
        this.view.animate().cancel();
        this.view.animate().alpha(1f).setDuration(300L);
        schedule();
    }

    /**
     * Plans the next check for when the timeout runs out.
     */
    public void schedule() {
        // Removing earlier posts keeps at most one check pending.
        this.view.removeCallbacks(this);
        // With timeoutMs of 5000 and the last use 2000 ms ago, the check runs in 3000 ms; an
        // overdue time clamps to 0 and runs at the next chance.
        long delay = Math.max(0L, this.lastInteraction + this.timeoutMs - SystemClock.uptimeMillis());
        this.view.postDelayed(this, delay);
    }

    @Override
    public void run() {
        // This reads the latest lastInteraction, so a use recorded after scheduling pushes the
        // fade back instead of letting it fire early.
        if (SystemClock.uptimeMillis() - this.lastInteraction >= this.timeoutMs) {
            this.view.animate().alpha(0f).setDuration(1000L);
        } else {
            schedule();
        }
    }
}
