/*
 * HashMap that stores a capacity value; the map itself never enforces it.
 */
package app.gauge2;

import java.util.HashMap;

public final class SizedMap extends HashMap<Object, Object> {
    public final int capacity;

    public SizedMap(int maxSize) {
        this.capacity = maxSize;
    }
}
