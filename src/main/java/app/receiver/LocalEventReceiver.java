/*
 * Broadcast receiver that treats its target as a MainService and switches on the intent action;
 * kind is stored but onReceive never reads it. The device-set and bond actions need a
 * BluetoothDevice extra and ignore intents that lack it. A null action or an unknown action does
 * nothing.
 */
package app.receiver;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.IOException;

import app.log.Logger2;
import app.main.AdapterType;
import app.ui.util.AppUtils;
import net.melmeza.melmeza.activity.MainActivity;
import net.melmeza.melmeza.bluetooth.PairTask;
import net.melmeza.melmeza.system.service.MainService;

/**
 * The app's local broadcasts, for one owner. Kind 1 is MainService's: "melmezaDeviceSet" connects
 * the service's runner to the chosen device (rebuilt first when the adapter type changed, and
 * told of the main screen that is shown),
 * "melmezaDeviceBond" connects a device that was just paired, "obdDmStart" drops the Bluetooth
 * link while the demo talks to the emulated ECU, "melmezaDeviceBondFailed" is logged.
 */
public final class LocalEventReceiver extends BroadcastReceiver {
    public final Object target;
    public final int kind;

    public LocalEventReceiver(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        MainService service = (MainService) this.target;
        String action = intent.getAction();
        if (action == null) {
            return;
        }
        switch (action) {
            case "melmezaDeviceSet": {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (device == null) {
                    return;
                }
                // The runner is rebuilt when there is none or when its adapter type differs from
                // the current one. The old runner is closed before its replacement is created.
                if (service.logRunner == null || service.logRunner.adapterType != AdapterType.current) {
                    if (service.logRunner != null) {
                        service.logRunner.close();
                    }
                    service.logRunner = service.createRunner(AdapterType.current);
                    // If get() returns no activity, the new runner is not told of one.
                    MainActivity activity = (MainActivity) service.listeners.get();
                    if (activity != null) {
                        service.logRunner.onActivityChanged(activity, true);
                    }
                }
                try {
                    // A connect failure is only logged; the runner stays in place for the next
                    // device.
                    service.logRunner.connection.connect(device, true);
                } catch (IOException e) {
                    Logger2.info("Connect error: " + e);
                }
                return;
            }
            case "melmezaDeviceBond": {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (device != null) {
                    // Pairing is posted to the main thread together with the current main
                    // activity.
                    AppUtils.runOnMainThread(new PairTask(MainActivity.getInstance(), device));
                }
                return;
            }
            case "melmezaDeviceBondFailed":
                Logger2.info("Bluetooth pairing failed.");
                return;
            case "obdDmStart":
                // Without a runner there is no connection to drop.
                if (service.logRunner != null) {
                    service.logRunner.connection.disconnect();
                }
                return;
            default:
        }
    }
}
