/*
 * Keeps one value that any thread may replace. shouldUpdate reports whether a write changed it, so
 * the writer knows when to call onValueChanged.
 */
package observable;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A value held in an AtomicReference (state). shouldUpdate stores a new value and tells whether it
 * differed from the stored one; the caller then reports the change through onValueChanged.
 */
public abstract class ObservableValue {
    public final AtomicReference<Object> state;

    public ObservableValue(Object initial) {
        this.state = new AtomicReference<>(initial);
    }

    /**
     * Stores newValue. True when it replaced a different value, false when it was already there.
     */
    public final boolean shouldUpdate(Object newValue) {
        // getAndSet swaps and returns the old value in one atomic step, so when two threads write
        // the same new value only one sees true. Example: holding "a", shouldUpdate("b") is true
        // and a second shouldUpdate("b") is false.
        return !Objects.equals(this.state.getAndSet(newValue), newValue);
    }

    /**
     * Called by the writer after shouldUpdate returned true, with the value read before it.
     */
    public abstract void onValueChanged(Byte newValue, Byte oldValue);
}
