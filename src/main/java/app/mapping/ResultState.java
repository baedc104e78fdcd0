/*
 * Mutable holder that pairs an apply status with its pending callback.
 */
package app.mapping;

/** Outcome of a pending gauge change: status 1 once applied, and the callback still waiting. */
public final class ResultState {
    public int status;
    public Object callback;
}
