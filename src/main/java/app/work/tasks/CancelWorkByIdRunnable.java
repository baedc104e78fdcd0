package app.work.tasks;

import androidx.work.impl.WorkDatabase;

import app.work.scheduler.Schedulers;
import app.work.scheduler.WorkManagerImpl;

import java.util.UUID;

/**
 * Cancel work by id helper.<p>
 */
public final class CancelWorkByIdRunnable extends WorkerTaskRunnable {

    public final WorkManagerImpl workManagerImpl;

    /** Id of worker task to cancel */
    public final UUID workId;

    /**
     * Set up.<p>
     */
    public CancelWorkByIdRunnable(WorkManagerImpl workManagerImpl, UUID workId) {
        super();
        this.workManagerImpl = workManagerImpl;
        this.workId = workId;
    }

    /**
     * Cancel the work and its dependents within a transaction, then reschedule.<p>
     */
    @Override
    public final void execute() {
        WorkManagerImpl impl = this.workManagerImpl;

        WorkDatabase workDatabase = impl.d;
        // h() runs only if the cancellation returns without throwing; f() runs in every case.
        workDatabase.c();
        try {
            // Cancels this id together with everything that depends on it.
            WorkerTaskRunnable.cancelWorkRecursive(impl, this.workId.toString());
            workDatabase.h();
        } finally {
            workDatabase.f();
        }

        // reschedule work after cancelling
        Schedulers.a(impl.c, impl.d, impl.f);
    }
}
