/*
 * Mutable key of a name and an int slot, equal when both match; hashCode combines the name's hash
 * times 31 with Outlines.hashOf(slot).
 */
package app.key;

import app.util.Outlines;

public final class LogKey {
    public String name;
    public int slot;

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof LogKey)) {
            return false;
        }
        final LogKey logKey = (LogKey) o;
        if (slot != logKey.slot) {
            return false;
        }
        // A null name throws NullPointerException here and in hashCode, so name must be set before
        // comparing or hashing.
        return name.equals(logKey.name);
    }

    @Override
    public final int hashCode() {
        return (name.hashCode() * 31) + Outlines.hashOf(slot);
    }
}
