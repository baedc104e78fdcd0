/*
 * Range checker switched on the kind fixed at construction. Kind 6 accepts every value, start and
 * end. Any other kind is not rejected when built; it throws IllegalStateException naming the kind
 * on its first check.
 */
package app.range;

import app.gauge2.RangeChecker;

/**
 * Range checks picked by kind. Kind 6 is the default of a protocol that reports no channel list:
 * every address and length is taken as readable.
 */
public final class BoundedQueue implements RangeChecker {
    public final int kind;

    public BoundedQueue(int kind) {
        this.kind = kind;
    }

    @Override
    public boolean isInRange(int value, int start, int end) {
        switch (this.kind) {
            case 6:
                return true;
            default:
                throw new IllegalStateException("unknown range check " + this.kind);
        }
    }
}
