/*
 * Wraps one state value in an AtomicReference, so a value set on one thread is seen by others
 * without locking.
 */
package app.state;

import java.util.concurrent.atomic.AtomicReference;

/**
 * A state value (a byte of flag bits) held in an AtomicReference.
 */
public abstract class AtomicFlags {
    public final AtomicReference<Object> ref;

    public AtomicFlags(Object initial) {
        this.ref = new AtomicReference<>(initial);
    }

    public final void set(Object value) {
        this.ref.set(value);
    }
}
