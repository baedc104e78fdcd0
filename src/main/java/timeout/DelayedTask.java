/*
 * A timeout that rechecks its deadline each time it runs. setDelay arms it on the main handler.
 * run reposts itself while expiresAt is still ahead, and fires only once the deadline has passed.
 */
package timeout;

import app.ui.util.AppUtils;
import net.melmeza.melmeza.activity.MainServiceActivity;

/**
 * A timeout run on the main thread once expiresAt has passed; expiresAt may be pushed later while
 * it waits. Kind 1 is the bind timeout of {@link MainServiceActivity#connectWithRetry}: when the
 * activity still waits for this task (the service never connected), the attempt starts over.
 */
public final class DelayedTask implements Runnable {
    public final Object owner;
    public final int kind;
    public volatile long expiresAt;

    public DelayedTask(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    /**
     * Arms the timeout delayMillis from now.
     */
    public final void setDelay(long delayMillis) {
        // expiresAt is wall-clock time, so changing the system clock moves the moment the timeout
        // fires.
        this.expiresAt = System.currentTimeMillis() + delayMillis;
        AppUtils.mainHandler.postDelayed(this, delayMillis);
    }

    @Override
    public final void run() {
        // Calling setDelay twice posts twice, but the first run that fires clears connectTimeout,
        // so the second finds another value and does nothing.
        long left = this.expiresAt - System.currentTimeMillis();
        if (left > 0) {
            // pushed back meanwhile: wait for the rest
            AppUtils.mainHandler.postDelayed(this, left);
            return;
        }
        if (this.kind == 1) {
            MainServiceActivity activity = (MainServiceActivity) this.owner;
            // cleared by onServiceConnected, onServiceDisconnected and onStop
            if (activity.connectTimeout == this) {
                activity.connectTimeout = null;
                // Clearing the field before retrying lets the retry store a new timeout of its
                // own.
                activity.connectWithRetry(0);
            }
        }
    }
}
