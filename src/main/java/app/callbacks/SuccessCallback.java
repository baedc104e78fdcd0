/*
 * Callback that receives a finished task's result as a plain Object.
 */
package app.callbacks;

/**
 * Receives a task's result (ListenerAdapter's OnSuccessListener kinds).
 */
public interface SuccessCallback {
    void invoke(Object result);
}
