/*
 * Ties a local broadcast receiver to the activity's lifecycle. The constructor registers for the
 * device-set broadcast and as a lifecycle observer, and release undoes both. The first broadcast
 * removes the buttons view from its parent, while destroy only releases, so the receiver cannot
 * outlive the activity.
 */
package net.melmeza.melmeza.ads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import net.melmeza.melmeza.activity.MainActivity;

/**
 * Keeps the floating demo buttons only while no device is set: "melmezaDeviceSet" removes them
 * from the pane, and the receiver goes with the activity.
 */
public final class EvaluationMode$Receiver extends BroadcastReceiver implements DefaultLifecycleObserver {
    public final MainActivity activity;
    public final ViewGroup parent;
    public final View buttons;
    public final View connectButton;

    public EvaluationMode$Receiver(MainActivity activity, ViewGroup parent, View buttons, View connectButton) {
        this.activity = activity;
        this.parent = parent;
        this.buttons = buttons;
        this.connectButton = connectButton;
        // Because registration happens in the constructor, creating the object is enough to arm
        // it.
        LocalBroadcastManager.getInstance(activity).registerReceiver(this, new IntentFilter("melmezaDeviceSet"));
        activity.getLifecycle().addObserver(this);
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        this.parent.removeView(this.buttons);
        // Releasing after the first broadcast means later broadcasts are not received.
        release();
    }

    @Override
    public final void onDestroy(LifecycleOwner owner) {
        release();
    }

    public final void release() {
        LocalBroadcastManager.getInstance(this.activity).unregisterReceiver(this);
        this.activity.getLifecycle().removeObserver(this);
    }
}
