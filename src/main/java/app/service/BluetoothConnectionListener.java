/*
 * Reacts to Bluetooth scanner requests for MainService, acting only while the service state
 * machine reads 1. A state change with ordinal 1 sends pending intent 1, takes a wake lock, moves
 * the service to the foreground and records the connected device on the activity's intent.
 * Ordinals 4 and 5 release the wake lock and post a delayed follow-up. Each state change or status
 * update that passes the state check then refreshes the connection notification through
 * statusCallbackB.
 */
package app.service;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.os.PowerManager;

import app.notification.DelayedRunnable;
import app.ui.util.AppUtils;
import net.melmeza.melmeza.activity.MainActivity;
import net.melmeza.melmeza.bluetooth.BthListener;
import net.melmeza.melmeza.bluetooth.ScannerRequest;
import net.melmeza.melmeza.system.service.MainService;

public final class BluetoothConnectionListener implements BthListener {
    public final MainService service;

    public BluetoothConnectionListener(MainService service) {
        this.service = service;
    }

    @Override
    public final void onStateChanged(Object event) {
        ScannerRequest request = (ScannerRequest) event;
        if (service.stateMachine.state.get() == 1) {
            MainService owner;
            switch (request.snapshot.state.ordinal()) {
                case 1: {
                    MainService.sendPendingIntentIfForeground(service, 1);
                    owner = service;
                    PowerManager.WakeLock wakeLock = owner.wakeLock;
                    // A lock that is already held is kept as it is; if no PowerManager is
                    // available, the service runs without a lock.
                    if (wakeLock == null || !wakeLock.isHeld()) {
                        PowerManager powerManager = (PowerManager) owner.getSystemService("power");
                        if (powerManager != null) {
                            PowerManager.WakeLock newLock = powerManager.newWakeLock(1, owner.getPackageName() + ": serviceWakeLock");
                            // The 36000000 ms timeout caps the lock at ten hours if no later event
                            // releases it.
                            newLock.acquire(36000000L);
                            owner.wakeLock = newLock;
                        }
                    }

                    service.startForegroundSafely();
                    Activity activity = (MainActivity) service.listeners.get();
                    if (activity != null) {
                        BluetoothDevice device = service.logRunner.connection.getDevice();
                        if (device != null) {
                            // The extra holds the device name followed by its address in square
                            // brackets.
                            String deviceLabel = device.getName() + " [" + device.getAddress() + "]";
                            activity.getIntent().putExtra("melmezaIgnoreTimeout", deviceLabel);
                        }
                    }
                    break;
                }
                case 4:
                case 5: {
                    owner = service;
                    PowerManager.WakeLock wakeLock = owner.wakeLock;
                    // The field is cleared before release, so a later ordinal-1 event builds a
                    // fresh lock instead of finding a released one.
                    owner.wakeLock = null;
                    if (wakeLock != null && wakeLock.isHeld()) {
                        wakeLock.release();
                    }

                    // DelayedRunnable with code 2 runs on the main handler five seconds after this
                    // state change.
                    AppUtils.mainHandler.postDelayed(new DelayedRunnable(this, 2), 5000L);
                    break;
                }
                default:
                    break;
            }

            // The notification is refreshed for every ordinal, including those the switch ignores.
            ConnectionNotification notifier = service.notifier;
            notifier.updateStatus(notifier.statusCallbackB, request);
        }

    }

    @Override
    public final void onStatusUpdate(Object event) {
        ScannerRequest request = (ScannerRequest) event;
        MainService owner = service;
        if (owner.stateMachine.state.get() == 1) {
            ConnectionNotification notifier = owner.notifier;
            notifier.updateStatus(notifier.statusCallbackB, request);
        }

    }
}
