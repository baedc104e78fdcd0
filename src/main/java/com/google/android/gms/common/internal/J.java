/*
 * A Parcelable.Creator that always yields PairedDevice, whatever kind holds: createFromParcel
 * reads one from the parcel, and newArray makes a typed array of the given size.
 */
package com.google.android.gms.common.internal;

import android.os.Parcel;
import android.os.Parcelable;

import net.melmeza.melmeza.bluetooth.PairedDevice;

/**
 * The app's own compiler-merged Parcelable.Creator that the shrinker placed under this package
 * name (not Play services'); kind 12 reads PairedDevice.
 */
public final class J implements Parcelable.Creator {
    public final int kind;

    public J(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object createFromParcel(Parcel in) {
        return new PairedDevice(in);
    }

    @Override
    public final Object[] newArray(int size) {
        return new PairedDevice[size];
    }
}
