package net.melmeza.melmeza.system;

import app.ui.util.AppUtils;

import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Runs tasks one at a time. A call made while already holding the lock runs inline. Otherwise the
 * thread that wins the lock runs its task, then drains the tasks other threads queued meanwhile.
 */
public final class TaskSerializer {

    public final ReentrantLock lock;
    public final AtomicReference<Thread> owner;
    /**
     * Holds up to ten tasks waiting for the current lock holder.
     */
    public final Runnable[] pending = new Runnable[10];
    public volatile int pendingCount;

    public TaskSerializer() {
        this.lock = new ReentrantLock();
        this.owner = new AtomicReference<Thread>(null);
        this.pendingCount = 0;
    }

    public final void execute(Runnable runnable) {
        if (lock.isHeldByCurrentThread()) {
            runnable.run();
            return;
        }
        Thread thread = Thread.currentThread();
        try {
            while (true) {
            // owner acts as a short spin guard: only the thread that set it may try the lock or
            // touch pending.
            do {
                //wait to get the right to become the leader.
            } while (!owner.compareAndSet(null, thread));
            if (lock.tryLock()) {
                // The guard is released before running, so other threads can queue work while this
                // task runs.
                owner.set(null);
                runnable.run();
                do {
                    do {
                        //never get out of this loop without the right to become the leader.
                        //wait to get the right to become the leader again after running the task.
                    } while (!owner.compareAndSet(null, thread));
                    // Tasks are taken from the end, so the most recently queued one runs first.
                    if (pendingCount > 0) {
                        final int i = pendingCount - 1;
                        pendingCount = i;
                        final Runnable pendingTask = pending[i];
                        pending[i] = null;
                        owner.set(null);
                        pendingTask.run();
                    } else {
                        // The guard is still held here, so nothing can be queued between the empty
                        // check and the unlock.
                        owner.set(null);
                        lock.unlock();
                        //we are now neither the leader nor holding the lock
                        return;
                    }
                } while (true);
            } else {
                //another thread holds the lock, so the task is queued for that thread to run
                if (pendingCount >= pending.length) {
                    //the queue is full: let the holder drain it, then try again
                    owner.set(null);
                    continue;
                }
                try {
                    pending[pendingCount++] = runnable;
                } catch (ArrayIndexOutOfBoundsException e) {
                    e.toString();
                    AppUtils.logException(e);
                } finally {
                    owner.set(null);
                }
                return;
            }
            }
        } catch (Exception e) {
            //give up leadership if this thread still has it.
            if (thread.equals(owner.get())) {
                owner.set(null);
            }
            //if we own the lock, then we have to give it up.
            if (lock.isHeldByCurrentThread()) {
                lock.unlock();
            }
            // Rethrown only after the guard and lock are released, so a failing task does not
            // block later callers.
            throw e;
        }
    }
}
