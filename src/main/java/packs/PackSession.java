/*
 * Immutable pairing of a pack session's storage with its download tracker.
 */
package packs;

/** A pack session over its storage and download tracker. */
public final class PackSession {
    public final PackStorage storage;
    public final PackTracker tracker;

    public PackSession(PackStorage storage, PackTracker tracker) {
        this.storage = storage;
        this.tracker = tracker;
    }
}
