/*
 * The constructor used fixes kind for the object's life. The no-argument form gives kind 2. The
 * (String, String, boolean) form gives kind 0 and puts a ByteStateRef in cache, and setPriority
 * and setEnabled edit bits of that byte. The (Number[], Number[]) form gives kind 1 and stores two
 * TypedRange objects. toArray and saveAll are built only on size, get2 and getRanges, which a
 * subclass must override for them to work.
 */
package parameters;

import signal.SignalLevel;

import android.content.Context;

import math.curve.TypedRange;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

/**
 * One base for several merged roles (kind 0 a monitor set, 1 a linear mapping between two ranges,
 * 2 a plain collection). A role overrides only the methods it uses; the others throw.
 */
public abstract class CollectionView {
    public final int kind;
    public Object first;
    /**
     * Only the kind-0 constructor assigns cache here. If it stays null, setPriority and setEnabled
     * throw NullPointerException.
     */
    public Object cache;
    public Object second;

    /**
     * Instantiates a new Collection view.
     */
    public CollectionView() {
        kind = 2;
    }

    /**
     * Check if sets are equal.
     *
     * @param one first set
     * @param two second set
     * @return equality state
     */
    public static boolean setEquals(final Set one, final Object two) {
        boolean result = true;
        if (one == two) return true;
        if (two instanceof final Set theSet) {
            try {
                // Equal sizes plus one-way containment is enough, because a set holds no
                // duplicates: {1,2} against {2,1} gives sizes 2 and 2 and containsAll true.
                result = ((one.size() == theSet.size()) && one.containsAll(theSet));
            } catch (final NullPointerException | ClassCastException unused) {
                // containsAll may throw on elements the set rejects. That outcome counts as not
                // equal.
                return false;
            }
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Removes the map keys that the collection does not contain.
     *
     * @param one first map
     * @param two second map
     * @return whether the map changed
     */
    public static boolean retainAll(final Map one, final Collection two) {
        final int size = one.size();
        final Iterator itr = one.keySet().iterator();
        while (itr.hasNext()) {
            if (!two.contains(itr.next())) {
                // Removing through the key set's iterator also removes the entry from the map,
                // since the key set is a view of it.
                itr.remove();
            }
        }
        // For example, map keys {a,b,c} retained against [a] shrink the size from 3 to 1, so the
        // method returns true.
        return size != one.size();
    }

    /**
     * Sets priority.
     *
     * @param value the priority
     */
    public void setPriority(final SignalLevel value) {
        var mask = ((Byte) ((AtomicReference) ((ByteStateRef) (cache)).ref).get()).byteValue();

        // Bit value 4 marks high priority, and & -5 clears only that bit. Mask 3 with HIGH becomes
        // 7, and 7 with any other level becomes 3. ByteStateRef.isPaused is true only while this
        // bit is clear.
        if (value == SignalLevel.HIGH) mask = (byte) (mask | 4);
        else mask = (byte) (mask & -5);

        ((ByteStateRef) (cache)).set(mask);
    }

    /**
     * Copy range set.
     *
     * @return copy of this range set
     */
    public CollectionView copy() {
        throw new UnsupportedOperationException();
    }

    /**
     * Saves all parameters.
     *
     * @param context the context
     */
    public void saveAll(final Context context) {
        // Saves each ManagedParameter in the order getRanges returns them, so getRanges must be
        // overridden.
        for (final var parameter : getRanges()) {
            parameter.save(context);
        }
    }


    /**
     * Sets the enabled flag.
     *
     * @param value the state
     */
    public void setEnabled(final boolean value) {
        var mask = ((Byte) ((AtomicReference) ((ByteStateRef) (cache)).ref).get()).byteValue();

        // Bit value 2 is the flag that BaseParameter.notifyChanged2 checks before it pushes a
        // value. & -3 clears only that bit, so mask 1 becomes 3 when enabled.
        if (value) mask = (byte) (mask | 2);
        else mask = (byte) (mask & -3);

        ((ByteStateRef) (cache)).set(mask);
    }


    /**
     * Follows the Collection.toArray(T[]) pattern. The kind argument hides the field and is only
     * passed through to get2.
     */
    public Object[] toArray(final Object[] array, final int kind) {
        Object[] newArray = array;

        final int size = size();

        if (newArray.length < size) {
            final Class ct = newArray.getClass().getComponentType();
            // A new array of the same component type is made only when the given one is too short.
            newArray = (Object[]) Array.newInstance(ct, size);
        }

        for (int i = 0; i < size; i++) {
            newArray[i] = get2(i, kind);
        }

        if (newArray.length > size) {
            // For example, an array of length 5 with size 3 gets elements at 0 to 2 and null at 3,
            // and index 4 is left as it was.
            newArray[size] = null;
        }

        return newArray;
    }

    /**
     * Per-index element lookup that toArray depends on.
     */
    public Object get2(final int index, final int kind) {
        throw new UnsupportedOperationException();
    }

    public int indexOf(final Object value) {
        throw new UnsupportedOperationException();
    }

    public int lastIndexOf(final Object value) {
        throw new UnsupportedOperationException();
    }

    public Object set(final int index, final Object element) {
        throw new UnsupportedOperationException();
    }

    public void removeAt(final int index) {
        throw new UnsupportedOperationException();
    }


    public Map asMap() {
        throw new UnsupportedOperationException();
    }

    public ManagedParameter[] getRanges() {
        throw new UnsupportedOperationException();
    }

    public int size() {
        throw new UnsupportedOperationException();
    }

    public void put(final Object set, final Object value) {
        throw new UnsupportedOperationException();
    }

    public void clear() {
        throw new UnsupportedOperationException();
    }

    @Override
    public String toString() {
        if (kind == 0) {
            // Only kind 0 is known to hold Strings in first and second.
            return "id=" + ((String) first) + " description=" + ((String) second);
        } else return super.toString();
    }

    public CollectionView(final String type, final String name, final boolean visibility) {
        kind = 0;
        first = type;
        // Visibility sets bit 0, which ByteStateRef.isActive reads. Priority and enabled bits
        // start clear.
        cache = new ByteStateRef((byte) ((visibility) ? 1 : 0));
        second = name;
    }

    public CollectionView(final Number[] oneValue, final Number[] twoValue) {
        kind = 1;

        final Number[][] twoDimension = {oneValue, twoValue};

        TypedRange initial = null;
        TypedRange following = null;

        for (int i = 0; i < 2; i++) {
            final Number[] oneDimension = twoDimension[i];
            // The runtime array class chooses the type code. A Number[] holding Integers is still
            // of class Number[], so it ends in the IllegalStateException.
            final Class<?> dataType = oneDimension.getClass();

            final TypedRange range;

            // Type codes: 0 double, 1 float, 2 integer, 3 long
            if (dataType.equals(Float[].class))
                range = new TypedRange((Float[]) oneDimension, 1);
            else if (dataType.equals(Double[].class))
                range = new TypedRange((Double[]) oneDimension, 0);
            else if (dataType.equals(Long[].class))
                range = new TypedRange((Long[]) oneDimension, 3);
            else if (dataType.equals(Integer[].class))
                range = new TypedRange((Integer[]) oneDimension, 2);
            else throw new IllegalStateException("range type not implemented");


            // The slot is chosen by identity. If both arguments are the same array, both passes
            // fill initial, following stays null, and the check below throws NullPointerException.
            if (oneDimension == oneValue) {
                initial = range;
            } else {
                following = range;
            }
        }

        Objects.requireNonNull(initial);
        first = initial;
        Objects.requireNonNull(following);
        second = following;

        // This dispatches to the subclass's copy during construction. A subclass that does not
        // override it cannot be built with ranges, because the base version throws.
        copy();
    }
}
