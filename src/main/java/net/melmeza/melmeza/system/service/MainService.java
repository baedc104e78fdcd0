/*
 * Long-running Android service that owns the ECU protocol runner and its foreground notification.
 * The constructor subscribes to EcuManager and ScannerType. onCreate registers Bluetooth and local
 * broadcast receivers, reads the reconnect and mode preferences and builds the runner; onDestroy
 * unregisters those receivers, cancels notifications and releases the wake lock. Binding is
 * counted in bindCount: the first client starts foreground and updates the notification intent,
 * and the last one to leave schedules a delayed ServiceAction. stateMachine records lifecycle
 * steps through setFlagOnce with flags 1, 2, 4 and 8.
 */
package net.melmeza.melmeza.system.service;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.connection.ProtocolBase;
import kline.ObdKLineConnection;
import app.listeners.PreferenceActionHandler;
import app.log.Logger2;
import app.main.AdapterType;
import app.main.ConnectionCallback;
import app.main.ConnectionListener;
import app.main.EcuConnection;
import app.main.EcuManager;
import app.maps.loader.MapsHelper;
import app.obd.protocol.HondaObdSession;
import app.receiver.LocalEventReceiver;
import app.service.BluetoothConnectionListener;
import app.service.BluetoothStateReceiver;
import app.service.ConnectionNotification;
import app.service.EventHandler2;
import app.service.FlagLatch;
import app.service.ServiceAction;
import app.service.ServiceBinder;
import app.service.ServiceRef;
import app.timer.TimedTuneConnection;
import app.ui.util.AppUtils;
import origin.Origin;

import android.app.ActivityManager;
import android.app.ForegroundServiceStartNotAllowedException;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;

import com.bumptech.glide.manager.r_2;

import state.ConnectionState;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Objects;

import net.melmeza.melmeza.bluetooth.BthListener;
import net.melmeza.melmeza.bluetooth.ScannerType;
import net.melmeza.melmeza.preferences.AccentListPreference;
import net.melmeza.melmeza.preferences.SecondarySwitchPreference;
import net.melmeza.melmeza.system.SyncList;
import net.melmeza.melmeza.system.SyncListIterator;
import net.melmeza.melmeza.system.WeakObserverList;
import net.melmeza.melmeza.system.app.MelmezaApp;

public class MainService extends Service implements ServiceRef {
    /**
     * Passed as the fourth argument to ProtocolBase.create in createRunner.
     */
    public static final int ZERO_VALUE = 0;
    /**
     * Lifecycle flag holder: onCreate sets 1, stopForegroundIfIdle sets 2, and onDestroy sets 4
     * and then 8.
     */
    public final FlagLatch stateMachine = new FlagLatch();
    public final ServiceBinder binder = new ServiceBinder(this);
    public final ConnectionNotification notifier = new ConnectionNotification();
    public ProtocolBase logRunner;

    public volatile PowerManager.WakeLock wakeLock;
    private final ConnectionListener statusListener = new EventHandler2(this, 0);
    private final BthListener bluetoothListener = new BluetoothConnectionListener(this);
    public WeakReference listeners = new WeakReference(null);
    /**
     * True only between a successful startForeground and stopForegroundIfIdle, so neither of them
     * repeats its work.
     */
    public boolean foregroundStarted;
    public final LocalEventReceiver appEventReceiver = new LocalEventReceiver(this, 1);
    public final BluetoothStateReceiver bluetoothReceiver = new BluetoothStateReceiver(this);
    /**
     * Number of bound clients; it is raised in onRebind (onBind routes there too) and lowered in
     * onUnbind.
     */
    public int bindCount;
    /**
     * Reconnect switch read in onCreate. It gates sendPendingIntentIfForeground and decides
     * whether stopping foreground also cancels notifications.
     */
    public boolean reconnectEnabled;
    /**
     * Integer parsed from the list preference; sendPendingIntentIfForeground proceeds only when
     * its mode argument equals this value.
     */
    public int preferredMode;

    public MainService() {
        // Subscribes at construction, before onCreate, so connection and scanner events reach the
        // service's handlers from the start.
        EcuManager.INSTANCE.addListener(statusListener);
        ScannerType.SCANNER.addListener(bluetoothListener);
    }
    /**
     * Starts the service after device boot, only when the same switch preference that enables
     * reconnecting is on. A start failure is logged, not rethrown.
     */
    public static class OnBootReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction()) && ((Boolean)(new SecondarySwitchPreference((Context)context)).getValue())) {
                try {
                    context.startService(new Intent(context, MainService.class));
                } catch (Exception caught) {
                    Exception error = caught;
                    String prefix = "On system boot error: ";
                    String message = prefix + error;
                    Logger2.info(message);
                    error.toString();
                }
            }
        }
    }

    @Override
    public final void attachBaseContext(Context base) {
        // Rebuilds the base context with the application's current configuration so that resources
        // resolved by the service match the app's.
        base = base.createConfigurationContext((base.getApplicationContext().getResources().getConfiguration()));

        super.attachBaseContext(base);
    }

    /**
     * Picks the runner class from the adapter's ordinal: 1 gives TimedTuneConnection, 2 gives
     * HondaObdSession, and any other ordinal keeps ObdKLineConnection.
     */
    public final ProtocolBase createRunner(AdapterType mode) {
        ProtocolBase[] holder = new ProtocolBase[1];
        if((ProtocolBase)holder[0] != null){
            return (ProtocolBase)holder[0];
        }
        AdapterType type = mode;
        Class result = ObdKLineConnection.class;
        switch (type.ordinal()) {
            case 1: {
                result = TimedTuneConnection.class;
                break;
            }
            case 2: {
                result = HondaObdSession.class;
                break;
            }
        }

        holder[0] = ProtocolBase.create(result, null, this, ZERO_VALUE, true);
        return holder[0];
    }


    public static void sendPendingIntentIfForeground(MainService service, int mode) {
        // Synchronized on the service instance, the same lock that startForegroundSafely and
        // stopForegroundIfIdle hold.
        synchronized (service) {
            if(!service.reconnectEnabled || mode != service.preferredMode)
                return;

            ActivityManager am = (ActivityManager) service.getSystemService(Context.ACTIVITY_SERVICE);
            Objects.requireNonNull(am);
            List<ActivityManager.RunningAppProcessInfo> pids = am.getRunningAppProcesses();

            if(pids != null) {
                // Only the first process entry is checked. Importance is numerically larger the
                // less visible a process is, so a value above IMPORTANCE_FOREGROUND means the app
                // is not in front, and only then is the stored intent fired.
                int procStatus = pids.get(0).importance;
                if (procStatus > ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    PendingIntent contentIntent = service.notifier.contentIntent;
                    // Cleared before sending so that a stored intent fires at most once; a
                    // cancelled intent is only logged.
                    service.notifier.contentIntent = null;

                    if (contentIntent != null) {
                        try {
                            contentIntent.send();
                        } catch (PendingIntent.CanceledException exception) {
                            PendingIntent.CanceledException error = exception;
                            AppUtils.logException(error);
                        }
                    }
                }
            }
        }

    }

    public final void startForegroundSafely() {
        synchronized(this) {
            if (!this.foregroundStarted) {
                try {
                    // On API 34 and later the start is skipped unless BLUETOOTH_CONNECT is granted
                    // (0 is PERMISSION_GRANTED). foregroundStarted then stays false, so a later
                    // bind retries.
                    if (Build.VERSION.SDK_INT >= 34) {
                        String[] permissions = {"android.permission.BLUETOOTH_CONNECT"};
                        MelmezaApp app = MapsHelper.app;
                        int granted = 1;
                        for (int i = 0; i < 1; i++) {
                            granted &= ContextCompat.checkSelfPermission(app, permissions[i]) == 0 ? 1 : 0;
                        }
                        if (granted == 0) {
                            return;
                        }
                    }

                    // Notification id 1; the flags are set only after startForeground returns.
                    this.startForeground(1, this.notifier.buildNotification());
                    this.foregroundStarted = true;
                    this.notifier.visible = true;
                } catch (Exception e) {
                    // On API 31 and later a refused foreground start is logged and swallowed; any
                    // other exception propagates to the caller.
                    if (Build.VERSION.SDK_INT >= 31 && e instanceof ForegroundServiceStartNotAllowedException) {
                        String message = "Start foreground service error: " + e;
                        Logger2.info(message);
                        e.toString();
                        return;
                    }

                    throw e;
                }
            }

        }
    }

    public final void stopForegroundIfIdle(boolean initial) {
        synchronized(this) {
            // Stops only when in foreground, the latch state is exactly 1 and no client is bound;
            // with initial false nothing happens.
            if (this.foregroundStarted && this.stateMachine.state.get() == 1 && this.bindCount == 0) {
                if (initial) {
                    this.foregroundStarted = false;
                    this.notifier.visible = false;
                    this.stopForeground(true);
                    // With reconnecting off, all notifications are removed and flag 2 is latched
                    // with ServiceAction(this, 2).
                    if (!this.reconnectEnabled) {
                        NotificationManager it = (NotificationManager)MapsHelper.app.getSystemService("notification");
                        it.cancelAll();
                        this.stateMachine.setFlagOnce(2, new ServiceAction(this, 2));
                    }
                }
            }

        }
    }

    @Override
    public final IBinder onBind(Intent intent) {
        // Shares onRebind's counting so that the first bind and later rebinds are treated alike.
        this.onRebind(intent);
        return this.binder;
    }

    @Override
    public final void onCreate() {
        Thread.activeCount();

        // Flag 1 is the latch state that stopForegroundIfIdle requires.
        stateMachine.setFlagOnce(1, null);

        BluetoothStateReceiver stateReceiver = bluetoothReceiver;
        String[] adapterActions = {"android.bluetooth.adapter.action.STATE_CHANGED",
                "android.bluetooth.adapter.action.DISCOVERY_STARTED"};
        IntentFilter filter = new IntentFilter();
        for (String action : adapterActions) {
            filter.addAction(action);
        }
        Context receiverContext = stateReceiver.context;
        String[] deviceActions = {"android.bluetooth.device.action.PAIRING_REQUEST",
                "android.bluetooth.device.action.BOND_STATE_CHANGED"};
        for (int i = 0; i < 2; i++) {
            filter.addAction(deviceActions[i]);
        }
        // From API 33 a runtime receiver must state whether it is exported, so ContextCompat
        // passes RECEIVER_EXPORTED; older releases use the plain call.
        if (Build.VERSION.SDK_INT >= 33) {
            ContextCompat.registerReceiver(receiverContext, stateReceiver, filter, ContextCompat.RECEIVER_EXPORTED);
        } else {
            receiverContext.registerReceiver(stateReceiver, filter);
        }

        LocalEventReceiver eventReceiver = appEventReceiver;
        String[] localActions = {"obdDmStart", "melmezaDeviceBond", "melmezaDeviceBondFailed", "melmezaDeviceSet"};
        IntentFilter localFilter = new IntentFilter();
        for (String action : localActions) {
            localFilter.addAction(action);
        }
        // App-internal actions go through LocalBroadcastManager on the application context, and
        // onDestroy unregisters from the same instance.
        LocalBroadcastManager.getInstance(MapsHelper.app).registerReceiver(eventReceiver, localFilter);

        reconnectEnabled = (Boolean)(new SecondarySwitchPreference((Context) this)).getValue();
        String preferredModeValue = (String)(new AccentListPreference((Context) this)).getValue();
        // parseInt throws NumberFormatException if the stored list value is not a whole number.
        preferredMode = Integer.parseInt(preferredModeValue);

        logRunner = createRunner(AdapterType.current);
        // Passed false because no client is bound yet; onRebind switches it to true for the first
        // client.
        notifier.updateIntent(false);
    }

    @Override
    public final void onDestroy() {
        Runnable service = new ServiceAction(this, 1);
        // Flag 4 with ServiceAction(this, 1) opens teardown, and flag 8 closes it once receivers,
        // notifications and the wake lock are dealt with.
        stateMachine.setFlagOnce(4, service);

        BluetoothStateReceiver stateReceiver = bluetoothReceiver;
        stateReceiver.context.unregisterReceiver(stateReceiver);

        LocalBroadcastManager.getInstance(MapsHelper.app).unregisterReceiver(appEventReceiver);

        ((NotificationManager)MapsHelper.app.getSystemService("notification")).cancelAll();

        if (this.wakeLock != null) {
            // Copying and clearing the volatile field first makes the release act on one snapshot,
            // and later readers see null.
            PowerManager.WakeLock lock = this.wakeLock;
            this.wakeLock = null;
            if (lock != null && lock.isHeld()) {
                lock.release();
            }
        }

        stateMachine.setFlagOnce(8, null);
    }

    @Override
    public final void onRebind(Intent intent) {
        if (++this.bindCount == 1) {
            this.notifier.updateIntent(true);
        }

        this.startForegroundSafely();
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // An intent flagged skipDevBroadcast only has the extra removed; otherwise r_2.m receives
        // a PreferenceActionHandler(24). Either way 1 (START_STICKY) is returned.
        if (intent != null && intent.getBooleanExtra("skipDevBroadcast", false)) {
            intent.removeExtra("skipDevBroadcast");
            return 1;
        } else {
            r_2.m(this, new PreferenceActionHandler(24));
            return 1;
        }
    }

    @Override
    public final void onTrimMemory(int level) {
        // 15 and 80 are TRIM_MEMORY_RUNNING_CRITICAL and TRIM_MEMORY_COMPLETE.
        if (level == 15 || level == 80) {
            EcuManager manager = EcuManager.INSTANCE;
            if (manager.isState(ConnectionState.CONNECTED)) {
                // While connected, every live EcuManager observer is told directly of a
                // DISCONNECTED event with the reason appCrash.
                EcuConnection connection = new EcuConnection(ConnectionState.DISCONNECTED, "appCrash", Origin.current());
                MelmezaApp app = MapsHelper.app;
                WeakObserverList observers = manager.observers;
                SyncList items = observers.elements;
                SyncListIterator iterator = new SyncListIterator(items);
                // Notify live listeners; drop the ones that were garbage collected
                while (iterator.hasNext()) {
                    Object listener = ((WeakReference) iterator.next()).get();
                    if (listener != null) {
                        ConnectionCallback callback = (ConnectionCallback) listener;
                        try {
                            callback.onConnection(app, connection);
                            continue;
                        } catch (Exception e) {
                            // A failing callback is logged and the loop moves on, so one listener
                            // cannot stop the others from being told.
                            e.toString();
                            AppUtils.logException(e);
                            continue;
                        }
                    }
                    iterator.remove();
                    // cachedSize is set to -1 whenever a cleared entry is removed from the list.
                    observers.cachedSize = -1;
                }
            }

            ActivityManager am = (ActivityManager)this.getSystemService("activity");
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            if (am != null) {
                am.getMemoryInfo(mi);
                am.getMemoryClass();
            }
        }

    }

    @Override
    public final boolean onUnbind(Intent intent) {
        // When the last client unbinds, the intent reverts and ServiceAction(this, 0) runs after
        // 5000 ms on the main handler.
        if (--this.bindCount == 0) {
            this.notifier.updateIntent(false);
            AppUtils.mainHandler.postDelayed(new ServiceAction(this, 0), 5000L);
        }

        // Returning true makes Android call onRebind, not onBind, for later binds while the
        // service lives.
        return true;
    }
}
