/*
 * Picks a ChildIterator variant by the data's runtime type: a LinearLayout gets the byte-1 form,
 * and anything else gets the plain one.
 */
package app.ui.holder;

import android.widget.LinearLayout;

import java.util.Iterator;

import app.vehicle.sensor.ChildIterator;

/**
 * Holds data that can be walked: an EnumValues[] (yields each entry's names array) or a
 * LinearLayout (yields each child row).
 */
public class IterableSource implements Iterable {
    public Object data;

    @Override
    public Iterator iterator() {
        // data is read on each call, so changing it affects only iterations started later.
        return this.data instanceof LinearLayout ? new ChildIterator(this, (byte) 1) : new ChildIterator(this);
    }
}
