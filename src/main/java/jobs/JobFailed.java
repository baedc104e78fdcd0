/*
 * A terminal job state that keeps the failure and puts its message into the state label.
 */
package jobs;

import state.JobState;

/** The operation ended with an error. */
public final class JobFailed extends JobState {
    public final Throwable error;

    public JobFailed(Throwable error) {
        // A null message gives the label FAILURE (null).
        super("FAILURE (" + error.getMessage() + ")");
        this.error = error;
    }
}
