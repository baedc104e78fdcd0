/*
 * Installed as the default uncaught-exception handler, it logs the thread name and the exception,
 * then forwards both to the handler it captured when it was constructed.
 */
package crash;

import app.log.Logger2;

/**
 * The default handler of uncaught exceptions, installed last by MelmezaApp.onCreate: it writes
 * the exception to the app log, then hands it to the handler that was in place before (crash
 * reporting, then the platform's).
 */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * Read once, when the instance is created, so it chains to whatever handler was the default at
     * that moment; null when none was set.
     */
    public final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();

    @Override
    public final void uncaughtException(Thread thread, Throwable throwable) {
        // A failure while logging is swallowed so that the exception still reaches the previous
        // handler.
        try {
            Logger2.info("Uncaught exception in " + thread.getName() + ": " + throwable);
        } catch (RuntimeException ignored) {
            // The log is best effort here.
        }
        // Without a previous handler the exception goes no further and the thread simply ends.
        if (this.previous != null) {
            this.previous.uncaughtException(thread, throwable);
        }
    }
}
