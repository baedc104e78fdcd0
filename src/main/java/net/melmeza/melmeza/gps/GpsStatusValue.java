/*
 * Holds the tracker's status byte and reports to the tracker's status observers only when the
 * dominant state chosen by highestFlag changes. Observers are held by weak reference, so
 * notification also prunes collected ones.
 */
package net.melmeza.melmeza.gps;

import java.lang.ref.WeakReference;

import net.melmeza.melmeza.system.SyncList;
import net.melmeza.melmeza.system.SyncListIterator;
import net.melmeza.melmeza.system.WeakObserverList;

import observable.ObservableValue;

public final class GpsStatusValue extends ObservableValue
{
    public final GpsLocationTracker manager;

    public GpsStatusValue(GpsLocationTracker manager) {
        super((byte) 0);
        this.manager = manager;
    }

    /**
     * A change from 6 to 2 keeps flag 2 dominant, so no one is told. A change from 2 to 3 makes it
     * 1, and every live observer gets NOT_PERMISSIONS_GRANTED.
     */
    @Override
    public final void onValueChanged(Byte newValue, Byte oldValue) {
        byte highestStatus = highestFlag(newValue);
        if (highestStatus != highestFlag(oldValue.byteValue())) {
            GpsStatus status = GpsStatus.fromFlag(highestStatus);
            WeakObserverList observerList = this.manager.stateObservers;
            SyncList items = observerList.elements;
            SyncListIterator iterator = new SyncListIterator(items);
            while (iterator.hasNext()) {
                Object observer = ((WeakReference) iterator.next()).get();
                if (observer != null) {
                    ((GpsStatusListener) observer).onChanged(status);
                    continue;
                }
                // Drop collected observers and invalidate the cached size.
                iterator.remove();
                observerList.cachedSize = -1;
            }
        }

    }

    // Returns the first set bit among the four status bits, or 0 if none is set.
    public static byte highestFlag(byte value) {
        // Lower bits win: 12 gives 4, NOT_ENABLED. Only bits 0 to 3 are tested, so a REQUEST_ flag
        // alone, such as 16, gives 0, which maps to OK.
        for (int i = 0; i < 4; i++) {
            int mask = 1 << i;
            if ((value & mask) != 0) {
                return (byte) mask;
            }
        }
        return 0;
    }
}
