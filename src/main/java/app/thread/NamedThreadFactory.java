/*
 * Creates threads through PlainThreadFactory after wrapping each runnable in a GuardedRunnable of
 * kind 7 that also holds this factory. Each thread is then named from a per-factory counter: with
 * name "disk" the first is glide-disk-thread-0 and the next glide-disk-thread-1.
 */
package app.thread;

import app.work.GuardedRunnable;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Wraps {@link PlainThreadFactory} to name the threads it creates.
 */
public final class NamedThreadFactory implements ThreadFactory {

    private static final String PREFIX = "glide-";

    public final PlainThreadFactory delegate;
    public final String name;
    public final StorageImpl policy;
    public final boolean daemon;
    public final AtomicInteger threadCount = new AtomicInteger();

    public NamedThreadFactory(PlainThreadFactory delegate, String name, boolean daemon) {
        this.delegate = delegate;
        this.name = name;
        this.policy = StorageImpl.DEFAULT;
        this.daemon = daemon;
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        Runnable wrapped = new GuardedRunnable(7, this, runnable, false);
        Thread result = delegate.newThread(wrapped);
        result.setName(PREFIX + name + "-thread-" + threadCount.getAndIncrement());
        return result;
    }
}
