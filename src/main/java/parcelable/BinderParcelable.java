/*
 * Parcelable holding a flag and a binder. writeToParcel opens a header with a.a_2.E, writes the
 * flag as field 1 and the binder as field 2, then closes the header with I.
 */
package parcelable;

import P2.w_2;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

public final class BinderParcelable extends z2.a_2 {
    public static final Parcelable.Creator<BinderParcelable> CREATOR = new w_2(14);
    public final boolean enabled;
    public final IBinder binder;

    public BinderParcelable(boolean enabled, IBinder binder) {
        this.enabled = enabled;
        this.binder = binder;
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int flags) {
        int headerPosition = a.a_2.E(20293, parcel);
        a.a_2.L(parcel, 1, 4);
        // Written as an int, 1 or 0, after L is given field 1 and size 4.
        parcel.writeInt(this.enabled ? 1 : 0);
        a.a_2.t(parcel, 2, this.binder);
        a.a_2.I(headerPosition, parcel);
    }
}
