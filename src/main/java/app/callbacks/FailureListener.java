/*
 * Single-method callback: a failed task hands its exception to onFailure.
 */
package app.callbacks;

/** Told that a task failed. */
public interface FailureListener {
    void onFailure(Exception e);
}
