/*
 * Holds one kind value, fixed at construction, and nothing else.
 */
package tracking;

/** Selects events of one kind. */
public final class KindSelector {
    public final int kind;

    public KindSelector(int kind) {
        this.kind = kind;
    }
}
