package app.service;

import java.util.concurrent.atomic.AtomicInteger;

public final class FlagLatch {
    /**
     * Each new FlagLatch replaces this with its own state, so the most recently constructed
     * instance wins.
     */
    public static volatile AtomicInteger sharedState = new AtomicInteger(0);
    public final AtomicInteger state = new AtomicInteger(0);

    public FlagLatch() {
        sharedState = this.state;
    }

    // Sets the given bits once; the action runs only for the call that set them.
    public final void setFlagOnce(int flags, Runnable action) {
        while (true) {
            var current = this.state.get();
            // Returns when any of the requested bits is already set, not only when all of them
            // are.
            if ((current & flags) != 0) {
                return;
            }

            // A failed compareAndSet loops and re-reads the state.
            if (this.state.compareAndSet(current, current | flags) && action != null) {
                action.run();
            }
        }
    }
}
