/*
 * Base for scheduled tasks: a Runnable carrying a mutable submission time and the context object
 * that WorkQueue inspects.
 */
package app.scheduler;

import M0.n_2;

public abstract class SchedulerTask implements Runnable {
    public n_2 taskContext;
    public long submissionTime;

    public SchedulerTask(long submissionTime, n_2 taskContext) {
        this.submissionTime = submissionTime;
        this.taskContext = taskContext;
    }
}
