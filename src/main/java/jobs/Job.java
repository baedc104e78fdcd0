/*
 * Declares one operation on a job: a copy of it for a different origin.
 */
package jobs;

import origin.Origin;

/**
 * A unit of work handed to a state holder; the same job can be re-issued for another origin.
 */
public interface Job {
    Job withOrigin(Origin origin);
}
