/*
 * Binds the activity to MainService on each start and unbinds on stop, holding the service only
 * through a weak reference. connectWithRetry binds at once when the shared latch reads 1.
 * Otherwise it may start the service first, schedules another attempt 500 ms later while the
 * attempt count is below 3, and arms a 2-second DelayedTask. Once connected, the service and its
 * notifier are pointed at this activity. The Bluetooth device is then checked against the current
 * car profile to decide whether to request Bluetooth, and the car actions or fuel dialog is opened
 * as asked.
 */
package net.melmeza.melmeza.activity;

import android.app.ActivityManager;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Objects;

import app.auth.AuthFlowFragment;
import app.listeners.PreferenceActionHandler;
import app.connection.BluetoothConnection;
import app.fuel.dialog.FuelDialog;
import net.melmeza.melmeza.bluetooth.BthConnection;
import net.melmeza.melmeza.bluetooth.ScannerType;
import net.melmeza.melmeza.gps.GpsLocationTracker;
import net.melmeza.melmeza.obd.obd1.HandshakeResultCallback;
import net.melmeza.melmeza.obd.obd1.Obd1Protocol;
import net.melmeza.melmeza.preferences.car.CarProfileManager;
import net.melmeza.melmeza.system.service.MainService;
import app.permission.BluetoothPermissionRequest;
import app.profile.ProfileStringPrefWithIcon;
import app.ui.tasks.ValueRunnable;
import app.service.ServiceBinder;
import app.service.ConnectionNotification;
import app.service.ServiceRef;
import app.service.FlagLatch;
import app.service.ServiceToggleTask;
import state.ConnectionState;
import timeout.DelayedTask;
import app.preferences.dialog.CarActionsDialog;
import app.ui.util.AppUtils;

/**
 * Activity that binds to {@link MainService} while it is started.
 */
public abstract class MainServiceActivity extends CrashReportingActivity implements ServiceConnection {

    /**
     * Cleared on connect and disconnect. connectWithRetry creates it with a 2000 ms delay, or
     * moves an existing one's expiry to 2 s from now.
     */
    public DelayedTask connectTimeout;
    /**
     * Reset to an empty reference on disconnect and on stop, so getBoundService then returns null.
     */
    public WeakReference serviceRef;

    public final ServiceRef getBoundService() {
        return (ServiceRef) serviceRef.get();
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder bd) {
        // The binder carries its own reference to the service, which is re-wrapped here in this
        // activity's weak reference.
        ServiceRef mainService = (ServiceRef) ((ServiceBinder) bd).serviceRef.get();
        serviceRef = new WeakReference<>(mainService);
        connectTimeout = null;

        // The casts require the concrete activity to be MainActivity and the service to be
        // MainService; any other type fails here with ClassCastException.
        MainActivity self = (MainActivity) this;
        MainService service = (MainService) mainService;
        service.listeners = new WeakReference<>(self);

        ConnectionNotification notifier = service.notifier;
        notifier.activityRef = new WeakReference<>(self);
        notifier.statusCallbackA.flush();
        notifier.statusCallbackB.flush();

        service.logRunner.onActivityChanged(self, true);

        GpsLocationTracker.instance.refreshPendingRequest(self);

        Obd1Protocol protocol = (Obd1Protocol) service.logRunner;
        BluetoothConnection connection = protocol.connection;
        BluetoothDevice device = connection.getDevice();
        boolean requestBluetooth;
        // The device label is the name and address joined as name [address]. requestBluetooth
        // becomes true when there is no device, the label differs from the profile's stored one,
        // there is no session, the session is stopped, or the scanner is not connected and
        // protocol.canRunWith allows it. It becomes false when the auth flow opens or a connected,
        // unstopped session exists.
        if (device != null) {
            String deviceLabel = device.getName() + " [" + device.getAddress() + "]";
            String profileId = CarProfileManager.profileId;
            // only the device stored for the current car profile is handled here
            if (deviceLabel.equals((String) new ProfileStringPrefWithIcon(self, profileId).getValue())) {
                if (!AuthFlowFragment.openAuthFlow(self,
                        new HandshakeResultCallback(protocol, protocol.state.get()))) {
                    BthConnection session = connection.session;
                    if (session == null) {
                        requestBluetooth = true;
                    } else if (!ScannerType.SCANNER.isState(ConnectionState.CONNECTED)) {
                        requestBluetooth = protocol.canRunWith(self);
                    } else if (session.stopped) {
                        requestBluetooth = true;
                    } else {
                        requestBluetooth = false;
                    }
                } else {
                    requestBluetooth = false;
                }
            } else {
                requestBluetooth = true;
            }
        } else {
            requestBluetooth = true;
        }

        if (requestBluetooth) {
            BluetoothPermissionRequest req;
            // On API 34 and later, BLUETOOTH_CONNECT is requested first if it is not granted, with
            // ServiceToggleTask handling the result. Otherwise the preference action handler is
            // passed on at once.
            if (Build.VERSION.SDK_INT >= 34
                    && !(req = new BluetoothPermissionRequest("android.permission.BLUETOOTH_CONNECT")).granted) {
                req.requestPermissions(self, true, new ServiceToggleTask(service));
            } else {
                com.bumptech.glide.manager.r_2.m(self, new PreferenceActionHandler(24));
            }
        }

        // On the first connection after launch, the car actions dialog is shown once and the flag
        // is cleared, so later reconnections skip it.
        if (self.firstLaunchChecked) {
            self.firstLaunchChecked = false;
            com.bumptech.glide.c_2.o(self, CarActionsDialog.class, null, "ToolBox", true);
        } else {
            Intent intent = self.getIntent();
            if ("net.melmeza.melmeza.actionTankManage".equals(intent.getAction())) {
                // consume the action so it is handled only once
                intent.setAction(null);
                // The extra tells whether the fuel dialog was launched from car actions. If not,
                // the car actions dialog is opened first. The flag is then passed on to
                // FuelDialog.
                boolean fromCarActions = intent.getBooleanExtra("fuelDialogLaunchSource", false);
                if (!fromCarActions) {
                    com.bumptech.glide.c_2.o(self, CarActionsDialog.class, null, "ToolBox", true);
                }
                Bundle context = new Bundle();
                context.putBoolean("fuelDialogLaunchSource", fromCarActions);
                com.bumptech.glide.c_2.n(self, FuelDialog.class, context);
            }
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        serviceRef = new WeakReference<>(null);
        connectTimeout = null;
    }

    public final void connectWithRetry(int retryAfter) {
        int zeroValue = MainService.ZERO_VALUE;
        int serviceState = FlagLatch.sharedState.get();
        boolean serviceBinding = false;
        boolean retry;

        // State 1 means bind without starting the service; bind flag 64 is Context.BIND_IMPORTANT.
        if (serviceState == 1) {
            serviceBinding = bindService(new Intent(this, MainService.class), this, 64);
            retry = true;
        } else {
            int flags = FlagLatch.sharedState.get();
            // When bit 2 is set and bit 8 is clear, nothing is started or bound, but a retry is
            // still scheduled.
            if (!((flags & 2) != 0 && (flags & 8) == 0)) {
                boolean foreground;
                if (Build.VERSION.SDK_INT >= 26) {
                    // the service is only started while the first running process is in the foreground
                    ActivityManager manager = (ActivityManager) getSystemService("activity");
                    Objects.requireNonNull(manager);
                    List<ActivityManager.RunningAppProcessInfo> processList = manager.getRunningAppProcesses();
                    // A null process list means the foreground state is unknown, so nothing is
                    // started but a retry is scheduled.
                    if (processList == null) {
                        retry = true;
                        foreground = false;
                    } else {
                        // Importance 100 or lower is IMPORTANCE_FOREGROUND. A background first
                        // process gets neither a start nor a retry.
                        foreground = processList.get(0).importance <= 100;
                        retry = foreground;
                    }
                } else {
                    foreground = true;
                    retry = true;
                }
                if (foreground) {
                    Intent i = new Intent(this, MainService.class);
                    i.putExtra("skipDevBroadcast", true);
                    // If startService throws, serviceBinding stays false, so a retry follows when
                    // one is allowed.
                    try {
                        startService(i);
                        serviceBinding = bindService(i, this, 64);
                    } catch (SecurityException | IllegalStateException e) {
                    }
                }
            } else {
                retry = true;
            }
        }

        // retry binding up to three times
        if (retry && !serviceBinding) {
            int nextRetryAfter = retryAfter + 1;
            // Example: attempts with 0, 1 and 2 each post the next attempt, while an attempt with
            // 3 posts nothing.
            if (retryAfter < 3) {
                AppUtils.mainHandler.postDelayed(new ValueRunnable(this, nextRetryAfter, 3), 500L);
            }
        }

        DelayedTask timeout = connectTimeout;
        if (timeout == null) {
            DelayedTask deferred = new DelayedTask(this, 1);
            deferred.setDelay(2000L);
            connectTimeout = deferred;
        } else {
            timeout.expiresAt = System.currentTimeMillis() + 2000L;
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        connectWithRetry(0);
    }

    @Override
    public void onStop() {
        super.onStop();

        MainActivity self = (MainActivity) this;
        ServiceRef boundService = self.getBoundService();
        if (boundService != null) {
            MainService state = (MainService) boundService;
            // The activity is detached only if the service still points at it, so another
            // activity's registration is kept.
            if (state.listeners.get() == self) {
                state.listeners = new WeakReference<>(null);
                state.logRunner.onActivityChanged(self, false);
            }
        }
        if (self.getBoundService() != null) {
            self.unbindService(self);
            // unbindService does not call onServiceDisconnected
            self.serviceRef = new WeakReference<>(null);
            self.connectTimeout = null;
        }
    }
}
