/*
 * Wraps a remote map-view delegate binder under its interface descriptor and exposes the base
 * class's parcel and call helpers.
 */
package mapdelegate;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.maps.zza;

/** Proxy of the maps service's map delegate; obtain() and transact() make one remote call. */
public final class MapDelegateProxy extends zza {
    public MapDelegateProxy(IBinder remote) {
        // The descriptor names the remote interface that the calls are addressed to.
        super(remote, "com.google.android.gms.maps.internal.IMapViewDelegate");
    }

    public Parcel obtain() {
        return zza();
    }

    public void transact(int code, Parcel data) throws RemoteException {
        zzc(code, data);
    }
}
