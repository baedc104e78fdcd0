/*
 * Iterates a SyncList over the array and size captured at creation, so changes made afterwards are
 * not seen. remove and replaceLast act on the live list under its lock and need a preceding
 * next(). Each clears lastReturned, so a second call without next() throws.
 */
package net.melmeza.melmeza.system;

import java.util.Iterator;


public final class SyncListIterator implements Iterator {
	public final SyncList list;
	public final Object[] items;
	public final int size;
	public int cursor;
	public Object lastReturned;

	public SyncListIterator(SyncList list) {
		this.list = list;
		// Array and size are read together under the list's lock so they match.
		synchronized (list) {
			this.items = list.items;
			this.size = list.size;
		}
	}

	public final void replaceLast(Object listItem) {
		if (this.lastReturned == null) {
			throw new IllegalStateException("must be called after next()");
		}
		SyncList list = this.list;
		synchronized (list) {
			int i = 0;
			// Searches the live array and replaces only the first equal item; nothing changes if
			// the item is gone.
			while (i < list.items.length) {
				if (this.lastReturned.equals(list.items[i])) {
					list.items[i] = listItem;
					break;
				}
				i++;
			}
		}
		lastReturned = null;
	}

	@Override
	public final boolean hasNext() {
		return cursor < size;
	}

	@Override
	public final Object next() {
		int cursor = this.cursor++;
		Object[] objArr = this.items;
		Object item = objArr[cursor];
		this.lastReturned = item;
		return item;
	}

	@Override
	public final void remove() {
		if (this.lastReturned == null) {
			throw new IllegalStateException("must be called after next()");
		}
		this.list.removeItem(this.lastReturned);
		this.lastReturned = null;
	}
}
