package parameters;

import java.util.concurrent.atomic.AtomicReference;

import app.listeners.UnitFormatter;
import app.ui.holder.ViewHolderAdapter;

import net.melmeza.melmeza.parameters.TextListener;

public abstract class BaseParameter implements ParameterDisplay {

    public final CollectionView owner;
    public final ViewHolderAdapter wrapper;

    /**
     * Instantiates a new Base parameter.
     *
     * @param parent the parent
     * @param unit    the unit
     */
    public BaseParameter(final CollectionView parent, final UnitFormatter unit) {
        owner = parent;
        wrapper = new ViewHolderAdapter(unit);
    }

    @Override
    public final String getUnit() {
        // Assumes the wrapper's secondary is a UnitFormatter.
        return ((UnitFormatter) (wrapper.secondary)).unit;
    }

    @Override
    public final void notifyChanged() {
        // Unlike notifyChanged2, this ignores the owner's enabled flag.
        wrapper.setCurrentValue(computeValue());
        wrapper.notifyChanged();
    }

    /**
     * Pushes the current value when the owner's enabled flag is set.
     */
    public void notifyChanged2() {
        // Requires the owner's cache to be a ByteStateRef. Bit 1 (value 2) is the flag set by
        // setEnabled; when it is clear, nothing is pushed.
        if ((((Byte) ((AtomicReference) ((ByteStateRef) owner.cache).ref).get()).byteValue() & 2) != 0) {
            wrapper.setCurrentValue(computeValue());
        }
    }

    @Override
    public final void observe(final TextListener listener) {
        wrapper.observe(listener);
    }

    /**
     * Updates the value and notifies the listeners.
     */
    public final void commit() {
        // Also ignores the enabled flag, and always notifies listeners.
        wrapper.setCurrentValue(computeValue());
        wrapper.notifyListeners();
    }

    /**
     * Compute value number.
     *
     * @return the number
     */
    public abstract Number computeValue();

}
