package app.export.ui;

/**
 * Source and target slot produced by {@link IndexIterator}.
 * <p>
 * A single instance is reused and filled in on each iteration.
 */
public final class IndexPair {

    /** Slot the value is taken from. */
    public int sourceIndex;

    /** Slot the value is moved to. */
    public int targetIndex;

}
