/*
 * Walks each handler of a CallbackRegistry array by array in SparseArray index order, tracking the
 * array position, the element position and the current array's length.
 */
package app.gauge2;

import app.protocol.DataHandler;
import java.util.Iterator;

public final class NestedArrayIterator implements Iterator {
    public final CallbackRegistry registry;
    public final int size;
    public DataHandler[] currentArray;
    public int outerIndex;
    public int innerIndex;
    public int arrayIndex;

    public NestedArrayIterator(CallbackRegistry registry) {
        this.registry = registry;
        CallbackRegistry arr = registry;
        int s = arr.arrays.size();
        size = s;
        arrayIndex = 0;
        outerIndex = -1;
        innerIndex = -1;
    }

    @Override
    public final boolean hasNext() {
        // With arrays of 2 and 1 handlers: after the second next, innerIndex 1 + 1 equals
        // arrayIndex 2 but outerIndex 0 + 1 differs from size 2, so this stays true; after the
        // third call it turns false.
        return innerIndex + 1 != arrayIndex || outerIndex + 1 != size;
    }

    @Override
    public final Object next() {
        int inner = ++innerIndex;
        if (inner == arrayIndex) {
            innerIndex = 0;
            currentArray = (DataHandler[]) registry.arrays.valueAt(++outerIndex);
            arrayIndex = currentArray.length;
        }

        return currentArray[innerIndex];
    }
}
