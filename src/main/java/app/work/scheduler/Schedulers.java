/*
 * Passes work specs to a list of schedulers in two phases. First, between workDatabase.c() and the
 * f() in the finally block, it queries one list with the configured limit and a second list
 * without it, and stamps each spec of the first list with the current time. Only after that block
 * does it call schedule: schedulers with limited slots get the first list and all others get the
 * second. Each scheduler is therefore called at most once.
 */
package app.work.scheduler;

import app.key.WorkSpec;

import app.tasks.WorkSpecDao;

import work.Logger2;

import work.WorkConfiguration;

import android.os.Build;

import androidx.work.impl.WorkDatabase;

import java.util.Iterator;
import java.util.List;

public abstract class Schedulers {
    public static final int a;

    static {
        Logger2.createTag( "Schedulers" );
        a = 0;
    }

    public static void a(
        final WorkConfiguration config,
        final WorkDatabase workDatabase,
        final List<StorageImpl> schedulers
    ) {
        // A null or empty scheduler list returns without touching the database.
        if ( schedulers != null && schedulers.size() != 0 ) {
            WorkSpecDao workSpecDao = workDatabase.n();

            final List<WorkSpec> unscheduled;
            final List<WorkSpec> scheduled;

            workDatabase.c();

            try {
                int limit = config.schedulerLimit;

                // API 23 only gets half of the scheduler limit
                if ( Build.VERSION.SDK_INT == 23 ) {
                    // On SDK 23 the limit is halved with integer division, so 20 becomes 10 and 7
                    // becomes 3.
                    limit /= 2;
                }

                unscheduled = workSpecDao.c( limit );
                scheduled = workSpecDao.b();

                if ( unscheduled.size() > 0 ) {
                    // All specs in the batch get the same timestamp.
                    long now = System.currentTimeMillis();
                    Iterator workSpec = unscheduled.iterator();

                    while ( workSpec.hasNext() ) {
                        workSpecDao.k( now, ( (WorkSpec)workSpec.next() ).a );
                    }
                }

                workDatabase.h();
            }
            finally {
                // f() runs even when a query throws. The exception then propagates and no
                // scheduler is called.
                workDatabase.f();
            }

            WorkSpec[] workSpecs;

            if ( unscheduled.size() > 0 ) {
                // The arrays are built after the database block, so schedule calls run outside it.
                workSpecs = unscheduled.toArray( new WorkSpec[ unscheduled.size() ] );

                Iterator<StorageImpl> scheduler = schedulers.iterator();

                while ( scheduler.hasNext() ) {
                    final StorageImpl storageImpl = scheduler.next();

                    // Limited-slot schedulers receive only the first list, and schedulers without
                    // limited slots receive only the second list below.
                    if ( storageImpl.hasLimitedSchedulingSlots() ) {
                        storageImpl.schedule( workSpecs );
                    }
                }
            }

            if ( scheduled.size() > 0 ) {
                workSpecs = scheduled.toArray( new WorkSpec[ scheduled.size() ] );

                Iterator<StorageImpl> scheduler = schedulers.iterator();

                while ( scheduler.hasNext() ) {
                    final StorageImpl storageImpl = scheduler.next();

                    if ( !storageImpl.hasLimitedSchedulingSlots() ) {
                        storageImpl.schedule( workSpecs );
                    }
                }
            }
        }
    }
}
