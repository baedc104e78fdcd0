/*
 * Registration waits for the first onResume of the observed lifecycle. BondStateReceiver attaches
 * this observer to the dialog's lifecycle, so both registrations start when the dialog first
 * resumes and last until its onDestroy.
 */
package net.melmeza.melmeza.bluetooth;

import android.Manifest;
import android.bluetooth.BluetoothDevice;
import android.content.IntentFilter;
import android.os.Build;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.maps.loader.MapsHelper;

/**
 * Registers the receiver with LocalBroadcastManager for the app's own actions and with the activity for
 * system bond changes. It then adds BondReceiverUnregistrar to undo both.
 */
class BondReceiverRegistrar implements DefaultLifecycleObserver {

    /**
     * The same receiver instance is registered with two broadcast sources, and
     * BondReceiverUnregistrar reads these fields to undo both.
     */
    public final BondStateReceiver receiver;
    public final FragmentActivity activity;

    public BondReceiverRegistrar(BondStateReceiver receiver, FragmentActivity activity) {
        this.receiver = receiver;
        this.activity = activity;
    }

    @Override
    public final void onResume(LifecycleOwner owner) {
        Lifecycle lifecycle = owner.getLifecycle();
        // Removing itself first makes registration happen once, so later resumes of the same owner
        // register nothing twice.
        lifecycle.removeObserver(this);
        LocalBroadcastManager bm =
                LocalBroadcastManager.getInstance(MapsHelper.app);
        // the app's own bonding events and permission results
        IntentFilter filter = new IntentFilter();
        filter.addAction("melmezaDeviceBond");
        filter.addAction("melmezaDeviceBondFailed");
        filter.addAction("melmezaActionFailed");
        // Permission names serve as action strings here; BondStateReceiver matches them and reads
        // a "granted" extra. From API 31 only the Bluetooth scan permission is listened for; below
        // that, both location permissions are.
        if (Build.VERSION.SDK_INT >= 31) {
            filter.addAction(Manifest.permission.BLUETOOTH_SCAN);
        } else {
            filter.addAction(Manifest.permission.ACCESS_FINE_LOCATION);
            filter.addAction(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        BondStateReceiver registered = this.receiver;
        bm.registerReceiver(registered, filter);
        // the system's bond state changes
        filter = new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        // Bond state changes are system broadcasts, so this filter is registered with the activity
        // instead of the local manager.
        activity.registerReceiver(registered, filter);
        lifecycle.addObserver(new BondReceiverUnregistrar(this));
    }

    @Override
    public final void onStart(LifecycleOwner owner) {
    }

    @Override
    public final void onStop(LifecycleOwner owner) {
    }

    @Override
    public final void onCreate(LifecycleOwner owner) {
    }

    @Override
    public final void onDestroy(LifecycleOwner owner) {
    }

    @Override
    public final void onPause(LifecycleOwner owner) {
    }
}
