/*
 * Immutable holder that keeps the pack storage together with the InstanceHolder through which the
 * loader's source is reached.
 */
package packs;

import inject.InstanceHolder;

/** Loads packs from storage through a lazily obtained source. */
public final class PackLoader {
    public final PackStorage storage;
    public final InstanceHolder source;

    public PackLoader(PackStorage storage, InstanceHolder source) {
        this.storage = storage;
        this.source = source;
    }
}
