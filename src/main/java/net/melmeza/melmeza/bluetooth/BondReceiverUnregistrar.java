/*
 * Undoes BondReceiverRegistrar's two registrations when the observed lifecycle is destroyed; all
 * other callbacks are empty.
 */
package net.melmeza.melmeza.bluetooth;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.maps.loader.MapsHelper;

import app.ui.util.AppUtils;

class BondReceiverUnregistrar implements DefaultLifecycleObserver {

    public final BondReceiverRegistrar registrar;

    public BondReceiverUnregistrar(BondReceiverRegistrar registrar) {
        this.registrar = registrar;
    }

    @Override
    public final void onDestroy(LifecycleOwner owner) {
        BondReceiverRegistrar registrar = this.registrar;
        // Both calls share one try block. An exception is logged instead of propagating, and if
        // the local unregister throws, the activity unregister is skipped.
        // Context.unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered.
        try {
            LocalBroadcastManager.getInstance(MapsHelper.app)
                    .unregisterReceiver(registrar.receiver);
            registrar.activity
                    .unregisterReceiver(registrar.receiver);
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    @Override
    public final void onStop(LifecycleOwner owner) {
    }

    @Override
    public final void onResume(LifecycleOwner owner) {
    }

    @Override
    public final void onStart(LifecycleOwner owner) {
    }

    @Override
    public final void onCreate(LifecycleOwner owner) {
    }

    @Override
    public final void onPause(LifecycleOwner owner) {
    }
}
