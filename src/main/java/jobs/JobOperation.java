/*
 * Shares two constant states, in progress and success, so every operation reports the same
 * instances.
 */
package jobs;

import state.JobState;

/** A background operation whose state is reported as it goes. */
public interface JobOperation {
    JobState STARTED = new JobState("IN_PROGRESS");
    JobSucceeded SUCCESS = new JobSucceeded();
}
