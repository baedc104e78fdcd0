/*
 * Receives Bluetooth adapter broadcasts for MainService. It logs the adapter turning off or on,
 * and runs r_2.m with a PreferenceActionHandler(24) when the adapter comes on while wasEnabled is
 * false. It records when discovery starts, and passes every other action to the BondReceiver base
 * class only until then.
 */
package app.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.bumptech.glide.manager.r_2;

import app.listeners.PreferenceActionHandler;
import app.log.Logger2;
import net.melmeza.melmeza.bluetooth.BondReceiver;
import net.melmeza.melmeza.system.service.MainService;

public final class BluetoothStateReceiver extends BondReceiver {
    public static final int DEFAULT_STATE;
    public final MainService service;
    /** The context it is registered with (the service). */
    public final Context context;
    public boolean discoveryStarted = false;
    public boolean wasEnabled = false;

    static {
        DEFAULT_STATE = 0;
    }

    public BluetoothStateReceiver(MainService service) {
        super();
        this.service = service;
        this.context = service;
    }

    @Override
    public final void handleAction(Context context, String action, Intent intent) {
        switch (action) {
            case "android.bluetooth.adapter.action.STATE_CHANGED":
                // Adapter states other than 10 and 12, and a missing extra (read as 0), do
                // nothing.
                switch (intent.getIntExtra("android.bluetooth.adapter.extra.STATE", 0)) {
                    case 10:  // STATE_OFF
                        Logger2.info("Bluetooth adapter disabled.");
                        return;
                    case 12:  // STATE_ON
                        Logger2.info("Bluetooth adapter enabled.");
                        // wasEnabled is written by ServiceEnabledSetter; while it is true, the
                        // adapter turning on only logs.
                        if (!wasEnabled) {
                            Activity activity = (Activity) service.listeners.get();
                            if (activity != null) {
                                // This assigns the method parameter, so without a live activity
                                // the broadcast's own context is used, not the context field.
                                context = (Context) activity;
                            }

                            r_2.m(context, new PreferenceActionHandler(24));
                        }
                }
                break;
            case "android.bluetooth.adapter.action.DISCOVERY_STARTED":
                discoveryStarted = true;
                break;
            default:
                // Once discovery has started, this receiver passes no later action to the base
                // class.
                if (!discoveryStarted) {
                    super.handleAction(context, action, intent);
                }
        }
    }
}
