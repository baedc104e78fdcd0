package app.export.ui;

import java.util.Iterator;

/**
 * {@link Iterator} over the slots that are kept when the window slides in
 * {@link DatalogRenderer#draw}.
 * <p>
 * Yields {@link IndexPair} objects naming each target slot and the slot its value comes from.
 * Configured before each use: {@code cursor} set to 0, {@code limit} to {@code windowSize - |offset|},
 * {@code center} to 0 or {@code windowSize - 1}, {@code offset} to the slide offset.
 */
public final class IndexIterator implements Iterator {

    /**
     * Starting slot: 0 when offset &gt; 0, windowSize - 1 otherwise.
     */
    public int center;

    /**
     * Current step (0..{@code limit-1}).
     */
    public int cursor;

    /**
     * Number of kept slots ({@code windowSize - abs(offset)}).
     */
    public int limit;

    /**
     * The slide offset in slots: positive = forward, non-positive = backward.
     */
    public int offset;

    /**
     * Reusable holder for the index pair; filled in on each {@link #next()}.
     */
    public final IndexPair pair = new IndexPair();

    @Override
    public final boolean hasNext() {
        return this.cursor < this.limit;
    }

    @Override
    public final Object next() {
        int start = this.center;
        int cursor = this.cursor++;
        // Targets count up from 0 when center is 0, and down from windowSize - 1 otherwise. The
        // source is always target + offset. E.g. with windowSize 11 and offset 3, targets 0..7
        // take from 3..10; with offset -3, targets 10..3 take from 7..0. In both orders each
        // source is read before a later step overwrites it.
        int absK = Math.abs(start - cursor);
        IndexPair pair = this.pair;
        int v = absK;
        pair.targetIndex = v;
        pair.sourceIndex = absK + this.offset;
        // The same pair is returned every time, so read it before calling next again.
        return this.pair;
    }

}
