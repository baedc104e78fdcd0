/*
 * Parcels a Bluetooth device together with its bonded flag so both can travel in a Bundle or
 * Intent.
 */
package net.melmeza.melmeza.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.J;

import java.util.Objects;

public final class PairedDevice implements Parcelable {

    public static final Parcelable.Creator<PairedDevice> CREATOR = new J(12);

    public final BluetoothDevice device;
    public final boolean bonded;

    public PairedDevice(final BluetoothDevice device, final boolean bonded) {
        this.device = device;

        this.bonded = bonded;
    }

    public PairedDevice(final Parcel in) {
        // Fields are read in writeToParcel's order, device then byte; a null device throws
        // NullPointerException.
        final Parcelable device = Objects.requireNonNull(in.readParcelable(BluetoothDevice.class.getClassLoader()));

        this.device = (BluetoothDevice) device;

        // Only a byte of exactly 1 restores true, matching the 1 or 0 written below.
        this.bonded = in.readByte() == 1;
    }

    @Override
    public final int describeContents() {
        // Zero means the contents hold no file descriptors.
        return 0;
    }

    @Override
    public final void writeToParcel(final Parcel dest, final int flags) {
        dest.writeParcelable(this.device, 0);

        dest.writeByte((byte) (this.bonded ? 1 : 0));
    }
}
