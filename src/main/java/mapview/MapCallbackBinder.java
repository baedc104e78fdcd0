/*
 * Wraps a MapCallback in a local Binder so it can be passed across the maps service interface.
 */
package mapview;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/** Binder that carries a map callback to the maps service. */
public final class MapCallbackBinder extends Binder implements IInterface {
    public final MapCallback callback;

    public MapCallbackBinder(MapCallback callback) {
        this.callback = callback;
    }

    @Override
    public IBinder asBinder() {
        // The binder is its own interface object, so asBinder returns this.
        return this;
    }
}
