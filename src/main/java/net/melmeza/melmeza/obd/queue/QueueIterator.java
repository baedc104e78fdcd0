/*
 * Walks a Queue's six buckets in level order, returning each channel below each bucket's size.
 * hasNext skips past empty or finished buckets and must run before next, which only reads and
 * advances.
 */
package net.melmeza.melmeza.obd.queue;

import java.util.Iterator;

import app.base.core.obd.channel.Channel;

public class QueueIterator<T extends Channel> implements Iterator<T> {
    public final Queue queue;
    public int bucket;
    public int index;

    public QueueIterator(Queue queue) {
        this.queue = queue;
        this.bucket = 0;
        this.index = 0;
    }

    @Override
    public boolean hasNext() {
        // Moves to the start of the next level until a filled slot is found or all six levels are
        // done.
        while (bucket <= 5 && index >= queue.buckets[bucket].size) {
            index = 0;
            bucket++;
        }
        return bucket <= 5;
    }

    @Override
    public T next() {
        //noinspection unchecked
        return (T) queue.buckets[bucket].items[index++];
    }
}
