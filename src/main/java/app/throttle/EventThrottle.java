/*
 * Runs posted commands one at a time on a single daemon thread, and passes events on to the holder
 * as Jobs.
 */
package app.throttle;

import app.events.PollingTarget;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import jobs.Job;
import state.StateHolder;

/**
 * Hands connection events to a state holder on one thread of its own, in order. At most capacity
 * commands wait; when more come, the oldest waiting one is dropped.
 */
public final class EventThrottle implements PollingTarget {
    public final StateHolder holder;
    public final ThreadPoolExecutor executor;

    public EventThrottle(StateHolder holder, int capacity) {
        this.holder = holder;
        // One core and one maximum thread keep commands in order. The bounded queue with
        // DiscardOldestPolicy drops the oldest waiting command instead of throwing, and the daemon
        // flag keeps the thread from holding the process open.
        this.executor = new ThreadPoolExecutor(1, 1, 10L, TimeUnit.SECONDS,
                new ArrayBlockingQueue<>(capacity), runnable -> {
                    Thread thread = new Thread(runnable, "Melmeza_EventThrottle");
                    thread.setDaemon(true);
                    return thread;
                }, new ThreadPoolExecutor.DiscardOldestPolicy());
        // An idle throttle keeps no thread.
        this.executor.allowCoreThreadTimeOut(true);
    }

    @Override
    public final void enqueue(Runnable command) {
        // Never blocks the caller: with capacity 2 and a third command arriving while two wait
        // behind a running one, the first waiting command is dropped.
        this.executor.execute(command);
    }

    @Override
    public final void deliver(Object event) {
        // The event must be a Job, or the cast throws ClassCastException.
        this.holder.submit((Job) event);
    }
}
