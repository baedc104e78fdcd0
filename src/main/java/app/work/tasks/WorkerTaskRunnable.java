package app.work.tasks;

import androidx.work.impl.WorkDatabase;

import app.core2.MultiModeHelper;
import app.tasks.WorkSpecDao;
import app.ui.util.AppUtils;
import app.work.core.Logger;
import app.work.core.OperationFailure;
import app.work.core.OperationResult;
import app.work.scheduler.Processor;
import app.work.scheduler.Scheduler;
import app.work.scheduler.WorkManagerImpl;
import app.work.scheduler.WorkerWrapper;

import java.lang.ref.WeakReference;
import java.util.LinkedList;

/**
 * {@link Runnable} that can be associated with a WeakReference.<p>
 */
public abstract class WorkerTaskRunnable implements Runnable {

    /** Result holder of a plain runnable, or a weak reference to the referent */
    public final Object target;

    /**
     * 0 for a plain runnable, 1 for a weak reference wrapper
     */
    public final int kind;

    /**
     * Set up a plain runnable.<p>
     */
    public WorkerTaskRunnable() {
        this.kind = 0;
        // The helper receives the outcome of execute() when this runs.
        this.target = new MultiModeHelper();
    }

    /**
     * Initialize a weak reference wrapper for a runnable.<p>
     *
     * Associate this instance with a weak reference to another object.
     * This is to make it possible to detect when a reference is cleared.<p>
     *
     * @param referent - the associated target
     */
    public WorkerTaskRunnable(Object referent) {
        this.kind = 1;
        // The weak reference does not keep the referent alive, so run() may find it cleared.
        this.target = new WeakReference<>(referent);
    }

    /**
     * Called if the associated object is gone.<p>
     */
    public void onWeakReferenceCleared() {
        // does nothing by default
    }

    /**
     * Post-process target object.<p>
     *
     * Called if the target object still exists, otherwise
     * {@link #onWeakReferenceCleared()} is called.<p>
     *
     * @param object the target object
     */
    public void onReferenceAvailable(Object object) {
        // Any subclass built with a referent must override this, or run() throws whenever the
        // referent still exists.
        throw new AssertionError("must be overridden in subclass");
    }

    /**
     * Post this runnable with a delay.<p>
     */
    public void postDelayed(long delayMilli) {
        // run() then executes on the thread of AppUtils.mainHandler after at least delayMilli
        // milliseconds.
        AppUtils.mainHandler.postDelayed(this, delayMilli);
    }

    /**
     * Run the task and report its outcome, or pass on the
     * associated object if it still exists.<p>
     */
    @Override
    public final void run() {
        switch (this.kind) {
            case 0 -> {
                MultiModeHelper helper = (MultiModeHelper) this.target;
                // Catching Throwable reports errors as well as exceptions. The catch also covers
                // dispatching SUCCESS, so an exception from that call is reported as a failure.
                try {
                    execute();
                    helper.dispatchLifecycleEvent(OperationResult.SUCCESS);
                } catch (Throwable t) {
                    helper.dispatchLifecycleEvent(new OperationFailure(t));
                }
            }
            default -> {
                WeakReference<?> reference = (WeakReference<?>) this.target;

                // The referent is read once into a local, so it cannot be cleared between the null
                // check and the call.
                Object obj = reference.get();
                if (obj != null) {
                    onReferenceAvailable(obj);
                } else {
                    onWeakReferenceCleared();
                }
            }
        }
    }

    public abstract void execute();

    /**
     * Cancels work and its dependents - breadth-first search.<p>
     *
     * @param workManagerImpl work manager impl
     * @param workId id of worker task to cancel
     */
    public static void cancelWorkRecursive(WorkManagerImpl workManagerImpl, String workId) {
        boolean isEnqueued = false;

        // cancel work and its dependents
        WorkDatabase workDatabase = workManagerImpl.d;
        WorkSpecDao workSpecDao = workDatabase.n();
        MultiModeHelper multiModeHelper = workDatabase.i();

        // Used as a FIFO queue: remove() takes the head and addAll appends, which makes the walk
        // breadth-first.
        LinkedList<String> ids = new LinkedList<>(); // no need for thread safety
        ids.add(workId);
        while (!ids.isEmpty()) {
            // There is no visited set, so a dependent reachable along two paths is processed
            // twice.
            String id = ids.remove();
            int i = workSpecDao.f(id);
            // States 3 and 4 are left as they are; every other state is set to 6.
            if (i != 3 && i != 4) {
                workSpecDao.o(6, id);
            }

            // note: appended at end
            ids.addAll(multiModeHelper.getDependents(id));
        }

        // hand the cancellation to the processor
        Processor processor = workManagerImpl.r;
        // All processor map and set accesses happen under the lock held in processor.v.
        synchronized (processor.v) {
            Logger logger = Logger.d();
            int logTag = Processor.w;
            logger.a();

            // Only the root id reaches the processor and the schedulers; dependents are only
            // updated through workSpecDao.
            processor.t.add(workId);

            // The id is looked up in f first and then in r. isEnqueued is true only when it is
            // found in f, and only then is processor.i() called.
            WorkerWrapper future = (WorkerWrapper) processor.f.remove(workId);
            if (future != null) {
                isEnqueued = true;
            }
            if (future == null) {
                future = (WorkerWrapper) processor.r.remove(workId);
            }

            // Called even when the id is in neither map and future is null.
            Processor.c(workId, future);

            if (isEnqueued) {
                processor.i();
            }
        }

        // let every scheduler cancel the work
        for (Scheduler listener : workManagerImpl.f) {
            // Each scheduler is given the root id after the processor lock has been released.
            listener.b(workId);
        }
    }

}
