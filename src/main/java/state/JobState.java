/*
 * Wraps a name for a job state, and toString returns that name as it is.
 */
package state;

/** State of a background operation: started, succeeded or failed. */
public class JobState {
    public final String name;

    public JobState(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return this.name;
    }
}
