/*
 * Keeps handler arrays in a SparseArray keyed by int and exposes them three ways: get returns one
 * key's array, toArray flattens all arrays into one in the order given by sortedKeys, and
 * iteration walks each element through NestedArrayIterator in the SparseArray's own index order,
 * which can differ from the sortedKeys order.
 */
package app.gauge2;

import android.util.SparseArray;
import app.profile.SortComparator;
import app.protocol.DataHandler;
import binary.UnsignedByteField;
import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.Iterator;

public final class CallbackRegistry implements Iterable {
    public final SparseArray arrays = new SparseArray();

    public final Class arrayType = UnsignedByteField.class;
    public final int capacity;

    public CallbackRegistry(int initialCapacity) {
        this.capacity = initialCapacity;
    }

    public final DataHandler[] get(int key) {
        return (DataHandler[]) arrays.get(key);
    }

    public final DataHandler[] toArray() {
        SparseArray arr = arrays;
        int count = arr.size();
        Class cls = arrayType;
        // The result starts at twice the key count and grows on demand; e.g. two keys holding 3
        // and 4 handlers give length 4, the second copy needs 7, so it grows to max(4 + 2, 7) = 7,
        // and the final copyOf trims to the 7 filled slots.
        DataHandler[] result = (DataHandler[]) Array.newInstance(cls, count * 2);
        Integer[] keys = sortedKeys();
        int offset = 0;

        for (Integer k : keys) {
            DataHandler[] source = (DataHandler[]) arr.get(k);

            if (source.length + offset > result.length) {
                result = Arrays.copyOf(result, Math.max(result.length + count, source.length + offset));
            }

            System.arraycopy(source, 0, result, offset, source.length);
            offset += source.length;
        }

        return Arrays.copyOf(result, offset);
    }

    public final Integer[] sortedKeys() {
        SparseArray map = arrays;
        int length = map.size();
        Integer[] keys = new Integer[length];

        for (int i = 0; i < length; i++) {
            keys[i] = map.keyAt(i);
        }

        Arrays.sort(keys, new SortComparator(this, 7));

        return keys;
    }

    @Override
    public final Iterator iterator() {
        return new NestedArrayIterator(this);
    }
}
