/*
 * Creates each thread as a FlaggedThread running the given runnable and sets nothing else on it
 * here.
 */
package app.thread;

import flags.FlaggedThread;

import java.util.concurrent.ThreadFactory;

public final class PlainThreadFactory implements ThreadFactory {

    @Override
    public final Thread newThread(Runnable runnable) {
        return new FlaggedThread(runnable);
    }
}
