/*
 * Wraps a plain Runnable as a SchedulerTask so it carries a submission time and a context. run
 * delegates to the wrapped runnable, and toString identifies it by class name, an F_2.i value, the
 * time and the context.
 */
package app.scheduler;

import B4.F_2;

import M0.n_2;

public final class RunnableTask extends SchedulerTask {
    public final Runnable runnable;

    public RunnableTask(Runnable runnable, long submissionTime, n_2 taskContext) {
        super(submissionTime, taskContext);
        this.runnable = runnable;
    }

    @Override
    public final void run() {
        try {
            this.runnable.run();
        } finally {
            this.taskContext.getClass();
        }

    }

    @Override
    public final String toString() {
        Runnable runnable = this.runnable;
        // For a runnable of class Job submitted at 1500 this yields Task[Job@…, 1500, …], with the
        // F_2.i result after the @.
        return "Task[" + runnable.getClass().getSimpleName() + '@' + F_2.i(runnable) + ", " + this.submissionTime + ", " + this.taskContext + ']';
    }
}
