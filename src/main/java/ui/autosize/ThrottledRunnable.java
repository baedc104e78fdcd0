/*
 * Runs its pending action once per post, then clears it so onLabel can schedule the next one; if
 * the action throws, it stays set.
 */
package ui.autosize;

public final class ThrottledRunnable implements Runnable {

    public static long minIntervalMillis;
    public long lastScheduledTime;
    public Runnable pendingAction;

    @Override
    public final synchronized void run() {
        Runnable action = pendingAction;
        if (action != null) {
            action.run();
            pendingAction = null;
        }
    }
}
