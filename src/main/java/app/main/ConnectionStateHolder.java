/*
 * Pairs the last detected gear with its weakly held listener list. Both are read and written
 * directly by other code, with no locking here.
 */
package app.main;

import net.melmeza.melmeza.system.SyncList;
import net.melmeza.melmeza.system.WeakObserverList;

/**
 * The gear the gear sensors detected last (state, 0 = none) and the GearListeners that follow it,
 * held weakly (listeners is this list's element list).
 */
public final class ConnectionStateHolder extends WeakObserverList {
    /**
     * Volatile, so a reader on another thread sees the latest gear without locking.
     */
    public volatile byte state;
    /**
     * Points to the same list object as elements, not a copy, so additions through either name are
     * seen by both.
     */
    public final SyncList listeners = this.elements;
}
