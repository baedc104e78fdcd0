package app.work.tasks;

import app.ui.util.AppUtils;

import java.lang.ref.WeakReference;

/**
 * {@link Runnable} that can be associated with a WeakReference.<p>
 */
public abstract class WorkerTaskRunnable implements Runnable {

    /** A weak reference to the referent */
    public final Object target;

    /**
     * 1 for a weak reference wrapper
     */
    public final int kind;

    /**
     * Initialize a weak reference wrapper for a runnable.<p>
     *
     * Associate this instance with a weak reference to another object.
     * This is to make it possible to detect when a reference is cleared.<p>
     *
     * @param referent - the associated target
     */
    public WorkerTaskRunnable(Object referent) {
        this.kind = 1;
        // The weak reference does not keep the referent alive, so run() may find it cleared.
        this.target = new WeakReference<>(referent);
    }

    /**
     * Called if the associated object is gone.<p>
     */
    public void onWeakReferenceCleared() {
        // does nothing by default
    }

    /**
     * Post-process target object.<p>
     *
     * Called if the target object still exists, otherwise
     * {@link #onWeakReferenceCleared()} is called.<p>
     *
     * @param object the target object
     */
    public void onReferenceAvailable(Object object) {
        // Any subclass built with a referent must override this, or run() throws whenever the
        // referent still exists.
        throw new AssertionError("must be overridden in subclass");
    }

    /**
     * Post this runnable with a delay.<p>
     */
    public void postDelayed(long delayMilli) {
        // run() then executes on the thread of AppUtils.mainHandler after at least delayMilli
        // milliseconds.
        AppUtils.mainHandler.postDelayed(this, delayMilli);
    }

    /**
     * Pass on the associated object if it still exists.<p>
     */
    @Override
    public final void run() {
        WeakReference<?> reference = (WeakReference<?>) this.target;

        // The referent is read once into a local, so it cannot be cleared between the null
        // check and the call.
        Object obj = reference.get();
        if (obj != null) {
            onReferenceAvailable(obj);
        } else {
            onWeakReferenceCleared();
        }
    }
}
