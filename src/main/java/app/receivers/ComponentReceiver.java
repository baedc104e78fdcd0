/*
 * Turns two local broadcast actions into signal levels for a TestHook: filter() lists the actions
 * to register for, and onReceive maps them. Any action other than "obdDmStart" that reaches it,
 * "obdDmFinish" included, is reported as LOW.
 */
package app.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import signal.SignalLevel;
import test.TestHook;

/**
 * Local broadcast receiver of a component: the demo start ("obdDmStart") and stop
 * ("obdDmFinish") that MainActivity sends reach the owner as HIGH and LOW.
 */
public final class ComponentReceiver extends BroadcastReceiver {
    public final TestHook owner;

    public ComponentReceiver(TestHook owner) {
        this.owner = owner;
    }

    /**
     * The broadcasts this receiver is registered for.
     */
    public static IntentFilter filter() {
        IntentFilter filter = new IntentFilter("obdDmStart");
        filter.addAction("obdDmFinish");
        return filter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.owner.onSignalLevel("obdDmStart".equals(intent.getAction()) ? SignalLevel.HIGH : SignalLevel.LOW);
    }
}
