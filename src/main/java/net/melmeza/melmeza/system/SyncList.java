/*
 * Growable, synchronized array list whose iterators work on a snapshot. add writes past the
 * current size or into a larger copy, and removeItem works on a copy, so an iterator's saved array
 * and size are not changed by later adds or removals.
 */
package net.melmeza.melmeza.system;

import java.util.Arrays;
import java.util.Iterator;

import containers.ItemCollection;

public final class SyncList implements Iterable, ItemCollection {
	/**
	 * Starts at 10 slots and grows by 10 when full, so the 11th add copies to 20.
	 */
	public Object[] items = new Object[10];
	public int size;

	@Override
	public final synchronized void add(Object obj) {
		Object[] objArr = this.items;
		if (objArr.length == size) {
			objArr = Arrays.copyOf(objArr, objArr.length + 10);
			this.items = objArr;
		}
		objArr[size++] = obj;
	}

	public final SyncListIterator cursor() {
		return new SyncListIterator(this);
	}

	public final synchronized void removeItem(Object obj) {
		for (int i = 0; i < this.size; i++) {
			// Removes only the first equal item and shifts later ones left; an absent item leaves
			// the list unchanged.
			if (this.items[i].equals(obj)) {
				Object[] objArr = this.items;
				objArr = Arrays.copyOf(objArr, objArr.length);
				int next = i + 1;
				int currentSize = this.size;
				if (next < currentSize) {
					System.arraycopy(objArr, next, objArr, i, currentSize - next);
				}
				// The freed last slot is set to null.
				objArr[--this.size] = null;
				this.items = objArr;
				return;
			}
		}
	}

	@Override
	public final SyncListIterator iterator() {
		return new SyncListIterator(this);
	}

}
