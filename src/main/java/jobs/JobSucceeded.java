/*
 * The success state, labelled SUCCESS, of which JobOperation.SUCCESS holds a shared instance.
 */
package jobs;

import state.JobState;

/** The operation finished without error. */
public final class JobSucceeded extends JobState {
    public JobSucceeded() {
        super("SUCCESS");
    }
}
