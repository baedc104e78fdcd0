/*
 * Cancels every work id returned by one of two queries on the work database, chosen by mode. Each
 * id goes to cancelWorkRecursive between the database calls c() and f(); h() is reached only if no
 * cancellation throws, and f() sits in a finally block so it runs either way. Mode 0 then calls
 * Schedulers.a, and the other modes do not.
 */
package app.work.tasks;

import androidx.work.impl.WorkDatabase;

import app.tasks.WorkSpecDao;
import app.work.scheduler.Schedulers;
import app.work.scheduler.WorkManagerImpl;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Cancel work by mode helper.<p>
 */
public final class CancelWorkBatchRunnable extends WorkerTaskRunnable {

    /** Which batch of work ids to cancel */
    public final int mode;

    public final WorkManagerImpl workManagerImpl;

    /**
     * Set up.<p>
     */
    public CancelWorkBatchRunnable(WorkManagerImpl workManagerImpl, int mode) {
        super();
        this.mode = mode;
        this.workManagerImpl = workManagerImpl;
    }

    /**
     * Update work.<p>
     */
    @Override
    public final void execute() {
        // Only 0 has its own branch; any other value, negatives included, takes the default
        // branch.
        switch (this.mode) {
            case 0 -> {
                WorkManagerImpl impl = this.workManagerImpl;

                WorkDatabase workDatabase = impl.d;
                workDatabase.c();

                try {
                    WorkSpecDao workSpecDao = workDatabase.n();

                    // The branches differ only in this query (h() here, g() below) and in the call
                    // to Schedulers.a afterwards.
                    ArrayList<String> strings = workSpecDao.h();
                    Iterator<String> iterator = strings.iterator();
                    // An empty list skips the loop, leaving just the c(), h() and f() calls.
                    while (true) {
                        if (!iterator.hasNext()) {
                            break;
                        }
                        String id = iterator.next();
                        WorkerTaskRunnable.cancelWorkRecursive(impl, id);
                    }

                    workDatabase.h();
                } finally {
                    workDatabase.f();
                }

                // reschedule work after cancelling
                Schedulers.a(impl.c, impl.d, impl.f);
            }
            default -> {
                WorkManagerImpl impl = this.workManagerImpl;

                WorkDatabase workDatabase = impl.d;
                workDatabase.c();

                try {
                    WorkSpecDao workSpecDao = workDatabase.n();

                    ArrayList<String> strings = workSpecDao.g();
                    Iterator<String> iterator = strings.iterator();
                    while (true) {
                        if (!iterator.hasNext()) {
                            break;
                        }
                        String id = iterator.next();
                        WorkerTaskRunnable.cancelWorkRecursive(impl, id);
                    }

                    // As in mode 0, this is skipped if any cancellation throws, while f() still
                    // runs.
                    workDatabase.h();
                } finally {
                    workDatabase.f();
                }
            }
        }
    }
}
