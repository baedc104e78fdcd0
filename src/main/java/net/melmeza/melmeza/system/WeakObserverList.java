/*
 * Holds observers through weak references in a SyncList, so being registered does not keep them
 * alive, and drops cleared references when iteration meets them. cachedSize holds the last counted
 * size, or -1 when stale. Each add or removal resets it to -1, and size recounts after pruning.
 * addWeak and size lock the list itself, while forEach and remove go through the iterator alone.
 */
package net.melmeza.melmeza.system;

import java.lang.ref.WeakReference;

public class WeakObserverList {

    public final SyncList elements;
    public volatile int cachedSize;

    public WeakObserverList() {
        final SyncList list = new SyncList();
        list.items = new Object[0];
        elements = list;
        // -1 marks the size as unknown, so the first size call counts.
        cachedSize = -1;
    }

    public final void addWeak(Object object) {
        synchronized(elements){
            WeakReference<?> found = null;
            final SyncListIterator iter = new SyncListIterator(elements);
            while(iter.hasNext()) {
                final WeakReference<?> next = (WeakReference<?>) iter.next();
                // Comparison is by identity: the same instance is never added twice, but an equal
                // distinct object is.
                if(next.get() == object) {
                    found = next;
                    break;
                }
            }
            if(found == null) {
                elements.add(new WeakReference<>(object));
                cachedSize = -1;
            }
        }
    }

    public final void forEach(Callback callback) {
        final SyncList elements0 = this.elements;
        SyncListIterator iter = new SyncListIterator(elements0);
        while(iter.hasNext()){
            final Object next = ((WeakReference<?>) iter.next()).get();
            if(next != null) {
                callback.accept(next);
            } else {
                // A cleared reference met while visiting is pruned here.
                iter.remove();
                cachedSize = -1;
            }
        }
    }

    public final void remove(Object object) {
        if(object != null) {
            final SyncListIterator iter = new SyncListIterator(elements);
            while(iter.hasNext()) {
                final WeakReference<?> e0 = (WeakReference<?>) iter.next();
                if (e0.get() == object) {
                    iter.remove();
                    cachedSize = -1;
                    break;
                }
            }
        }
    }

    public final int size() {
        final int cached = cachedSize;
        // Example: once size has counted 2 live entries, later calls return 2 without walking the
        // list until a change resets the cache.
        if(cached > -1){
            return cached;
        }
        final SyncListIterator iter = new SyncListIterator(elements);
        while(iter.hasNext()){
            if(((WeakReference<?>) iter.next()).get() == null) {
                iter.remove();
            }
        }
        final int size;
        synchronized (elements) {
            size = elements.size;
        }
        cachedSize = size;
        return size;
    }
}
