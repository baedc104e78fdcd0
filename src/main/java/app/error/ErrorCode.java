/*
 * A single release hook, called after a task has run, that takes and returns nothing.
 */
package app.error;

/**
 * What SwitchRunnable's default kind releases once its task has run (library glue: nothing in the
 * program posts that kind).
 */
public interface ErrorCode {
    void release();
}
