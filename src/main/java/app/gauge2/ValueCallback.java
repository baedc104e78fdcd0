/*
 * A single callback with the applied flag; it returns nothing.
 */
package app.gauge2;

/** Told whether a pending value change was applied. */
public interface ValueCallback {
    void applyState(boolean applied);
}
