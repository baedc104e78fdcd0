/*
 * Parcelable holding a flag, a service interface and a raw binder. The constructor wraps the
 * service binder through Z_2.zzd. writeToParcel turns it back into a binder with asBinder, then
 * writes the flag, service binder and raw binder as fields 1 to 3 between the header calls E and
 * I.
 */
package parcelable;

import P2.w_2;
import X1.Z_2;
import X1.a0;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;

public final class ServiceParcelable extends z2.a_2 {
    public static final Parcelable.Creator<ServiceParcelable> CREATOR = new w_2(15);
    public final boolean enabled;
    public final a0 service;
    public final IBinder binder;

    public ServiceParcelable(boolean enabled, IBinder serviceBinder, IBinder binder) {
        this.enabled = enabled;
        // A null service binder leaves service null, and writeToParcel then writes a null binder
        // for field 2.
        this.service = serviceBinder != null ? Z_2.zzd(serviceBinder) : null;
        this.binder = binder;
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int flags) {
        int headerPosition = a.a_2.E(20293, parcel);
        a.a_2.L(parcel, 1, 4);
        parcel.writeInt(this.enabled ? 1 : 0);
        IInterface service = this.service;
        a.a_2.t(parcel, 2, service == null ? null : service.asBinder());
        a.a_2.t(parcel, 3, this.binder);
        a.a_2.I(headerPosition, parcel);
    }
}
