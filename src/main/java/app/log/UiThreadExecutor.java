/*
 * Abstraction that Logger2 uses to post log updates onto the UI thread.
 */
package app.log;

public interface UiThreadExecutor {
    void runOnUiThread(Runnable runnable);
}
