/*
 * Accumulates type flags by OR. add merges only into primaryFlags; secondaryFlags and
 * tertiaryFlags hold whatever is assigned to them directly.
 */
package flags;

/**
 * The union of the type flags of a set of parameters, which decides the filter chips that the
 * datalog drawer and the parameter dialog offer. A chip shows when one word holds every bit of its
 * mask; add collects into the primary word.
 */
public final class FlagSet {
    public final int words;
    public int primaryFlags;
    public int secondaryFlags;
    public int tertiaryFlags;

    public FlagSet(int words) {
        this.words = words;
    }

    public final void add(int flags) {
        // OR makes adding order-free and repeatable: adding 0b0101 and then 0b0011 leaves 0b0111.
        this.primaryFlags |= flags;
    }
}
