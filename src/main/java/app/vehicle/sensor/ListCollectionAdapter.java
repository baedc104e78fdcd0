/*
 * Presents a ParamHolder's items as an ItemCollection. add appends to that list and casts to
 * ParameterBase, so other types throw ClassCastException. iterator walks the same list.
 */
package app.vehicle.sensor;

import collection.ItemCollection;
import binary.ParameterBase;

import java.util.Iterator;

public final class ListCollectionAdapter implements ItemCollection {
    public final ParamHolder collection;

    public ListCollectionAdapter(ParamHolder l) {
        collection = l;
    }

    @Override
    public final void add(Object o) {
        final ParameterBase o2 = (ParameterBase) o;
        collection.items.add(o2);
    }

    @Override
    public final Iterator iterator() {
        return collection.items.iterator();
    }
}
