/*
 * Client-side Binder proxy that asks a remote map factory for two delegates. Each call takes a
 * data parcel from zza(), passes it with a transaction code to zzJ, reads a strong binder from the
 * returned reply, and turns that binder into a typed stub. The reply parcel is recycled only after
 * the binder has been read from it, so it must not be used after that point.
 */
package app.parcel2;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import com.google.android.gms.internal.maps.zza;
import com.google.android.gms.internal.maps.zzc;

import app.wrapper.ObjectWrapper;

public final class MapFactoryStub extends zza
{
	/**
	 * Writes the wrapper and sends it under code 2. Returns null when the reply carries no binder.
	 */
	public final MapFragmentDelegateStub getMapFragmentDelegate(ObjectWrapper objectWrapper)
	{
		Parcel data = zza();
		zzc.zzg(data, objectWrapper);
		Parcel reply = zzJ(2, data);
		 final IBinder strongBinder = reply.readStrongBinder();
		 final MapFragmentDelegateStub mapFragmentDelegateStub;
		if (strongBinder == null)
			mapFragmentDelegateStub = null;
		else
		{
			final IInterface queryLocalInterface = strongBinder.queryLocalInterface("com.google.android.gms.maps.internal.IMapFragmentDelegate");
			// queryLocalInterface gives back a local object only when the binder lives in this
			// process. Otherwise a new proxy wraps the raw binder under the same descriptor
			// string.
			if (queryLocalInterface instanceof MapFragmentDelegateStub)
				mapFragmentDelegateStub = (MapFragmentDelegateStub) queryLocalInterface;
			else
				mapFragmentDelegateStub = new MapFragmentDelegateStub(strongBinder, "com.google.android.gms.maps.internal.IMapFragmentDelegate");
		}
		reply.recycle();
		return mapFragmentDelegateStub;
	}

	/**
	 * Follows the same steps as getMapFragmentDelegate, but with code 4 and an empty data parcel.
	 */
	public final CameraUpdateFactoryStub getCameraUpdateFactoryDelegate()
	{
		Parcel reply = zzJ(4, zza());
		 final IBinder strongBinder = reply.readStrongBinder();
		 final CameraUpdateFactoryStub cameraUpdateFactoryStub;
		if (strongBinder == null)
			cameraUpdateFactoryStub = null;
		else
		{
			final IInterface queryLocalInterface = strongBinder.queryLocalInterface("com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate");
			if (queryLocalInterface instanceof CameraUpdateFactoryStub)
				cameraUpdateFactoryStub = (CameraUpdateFactoryStub) queryLocalInterface;
			else
				cameraUpdateFactoryStub = new CameraUpdateFactoryStub(strongBinder, "com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate");
		}
		reply.recycle();
		return cameraUpdateFactoryStub;
	}

	public MapFactoryStub(final IBinder binder, final String s)
	{
		super(binder, s);
	}
}
