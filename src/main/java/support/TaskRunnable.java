/*
 * Runs on whatever thread it is posted to and passes value, cast to Typeface, to target's
 * onTypeface. target must be a CallbackAdapter or the cast throws.
 */
package support;

import android.graphics.Typeface;

import callbacks.CallbackAdapter;

/** Hands a loaded value to its callback; kind 13 delivers a typeface. */
public final class TaskRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object value;

    public TaskRunnable(int kind, Object target, Object value) {
        this.kind = kind;
        this.target = target;
        this.value = value;
    }

    @Override
    public void run() {
        ((CallbackAdapter) this.target).onTypeface((Typeface) this.value);
    }
}
