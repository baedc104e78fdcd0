/*
 * Lifecycle observer that ends a Bluetooth scan when the activity stops. It unregisters the scan
 * receiver, stops observing, cancels discovery on the adapter and then calls d_2.q on the
 * activity.
 */
package net.melmeza.melmeza.bluetooth;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import app.maps.loader.MapsHelper;

public class BthPair implements DefaultLifecycleObserver {

    public final FragmentActivity activity;
    public ScanReceiver receiver;

    public BthPair(FragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCreate(LifecycleOwner owner) {
    }

    /**
     * Does nothing while receiver is null. Clearing it after unregistering turns a repeated call
     * into a no-op instead of a second unregisterReceiver, which would throw
     * IllegalArgumentException.
     */
    public final void stopDiscovery() {
        if (receiver != null) {
            FragmentActivity host = activity;
            host.unregisterReceiver(receiver);
            receiver = null;
            host.getLifecycle()
                    .removeObserver(this);
            com.bumptech.glide.manager.r_2.f(MapsHelper.app).cancelDiscovery();
            com.bumptech.glide.d_2.q(host);
        }
    }

    @Override
    public final void onResume(LifecycleOwner owner) {
    }

    @Override
    public final void onDestroy(LifecycleOwner owner) {
    }

    @Override
    public final void onStart(LifecycleOwner owner) {
    }

    @Override
    public final void onStop(LifecycleOwner owner) {
        stopDiscovery();
    }

    @Override
    public final void onPause(LifecycleOwner owner) {
    }
}
