/*
 * Keeps one ongoing status notification, id 1, for the vehicle and scanner connection.
 * updateStatus stores a "state/message" line in one of two updaters, seeded in the constructor
 * from EcuManager (A) and the scanner (B), then composes a combined line from both latest messages
 * into connectionListener. buildNotification takes its text from connectionListener.firstMessage()
 * and its tap action from contentIntent. refresh posts only while visible; on API 33+ with
 * notifications off it may ask for POST_NOTIFICATIONS, and a ServiceActionTask posts the
 * notification once that is granted.
 */
package app.service;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;

import java.lang.ref.WeakReference;

import app.compat.ChannelSettings;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import app.main.AdapterType;
import app.main.EcuManager;
import app.maps.loader.MapsHelper;
import app.permission.FineLocationSwitchPreference;
import app.permission.PermissionEntry;
import app.permission.PermissionRequestBuilder;
import app.tasks.ChannelHelper;
import net.melmeza.melmeza.R;
import net.melmeza.melmeza.activity.MainActivity;
import net.melmeza.melmeza.bluetooth.ScannerType;
import net.melmeza.melmeza.system.app.MelmezaApp;
import origin.Origin;
import state.ConnectionState;
import state.StateRequest;

public final class ConnectionNotification {
    public WeakReference<Activity> activityRef = new WeakReference<>(null);

    public final SplitTitleUpdater statusCallbackA;
    public final SplitTitleUpdater statusCallbackB;
    public final TitleUpdateTask connectionListener;
    /**
     * Volatile because updateIntent writes it and buildNotification may read it on another thread;
     * null leaves the notification with no tap action.
     */
    public volatile PendingIntent contentIntent;
    /**
     * While false, refresh posts nothing.
     */
    public volatile boolean visible;

    public final Notification buildNotification() {
        MelmezaApp app = MapsHelper.app;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(app, "melmeza_notif_ch_id_0");
        builder.setTicker("status");
        builder.setContentText(connectionListener.firstMessage());
        // No sound, on the default stream, with notification sound attributes.
        builder.setSound(null);
        builder.setContentIntent(contentIntent);
        // From API 26 on no title is set here.
        if (Build.VERSION.SDK_INT < 26) {
            builder.setContentTitle(app.getString(R.string.which_app));
        }
        builder.setSmallIcon(R.drawable.ic_notification_foreground);
        return builder.build();
    }

    public final void updateStatus(SplitTitleUpdater splitTitleUpdater, StateRequest status) {
        String stateName = status.snapshot.state.toString();
        String displayName = status.snapshot.message;
        // Empty parts become a single space so each side of the "/" stays non-empty; state
        // CONNECTED with a null message gives "CONNECTED/ ".
        if (displayName == null) {
            displayName = "";
        }
        synchronized (splitTitleUpdater) {
            if (stateName.isEmpty()) {
                stateName = " ";
            }
            if (displayName.isEmpty()) {
                displayName = " ";
            }
            splitTitleUpdater.addMessage(stateName + "/" + displayName);
        }
        Resources res = MapsHelper.app.getResources();
        StringBuilder sb = new StringBuilder();
        AdapterType adapterType = AdapterType.current;
        // The first label is bluetoothDevices for HOBD and OBD2$ELM327 adapters and device
        // otherwise, paired with B's latest message; the bleGattDevice label then follows with
        // A's.
        this.connectionListener.addMessage(sb
                .append(res.getString(R.string.btDevice, res.getString(adapterType != AdapterType.HOBD && adapterType != AdapterType.OBD2$ELM327 ? R.string.device : R.string.bluetoothDevices), this.statusCallbackB.lastMessage()))
                .append(" ").append(res.getString(R.string.btDevice, res.getString(R.string.bleGattDevice), this.statusCallbackA.lastMessage()))
                .toString());
    }

    public final void updateIntent(boolean showActivity) {
        MelmezaApp app = MapsHelper.app;
        // Cleared first, so showActivity true ends with no tap action.
        contentIntent = null;

        if (!showActivity) {
            Intent intent1 = new Intent(app, MainActivity.class);
            intent1.setAction(Intent.ACTION_MAIN);
            intent1.addCategory(Intent.CATEGORY_LAUNCHER);

            // FLAG_UPDATE_CURRENT refreshes an existing matching PendingIntent; Android 12+
            // requires a mutability flag, hence FLAG_IMMUTABLE.
            contentIntent = PendingIntent.getActivity(app, 0, intent1, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        }
        refresh();
    }

    public final void refresh() {
        if (this.visible) {
            NotificationManager nm = (NotificationManager) MapsHelper.app.getSystemService(Context.NOTIFICATION_SERVICE);
            // areNotificationsEnabled exists from API 24; older versions always post.
            if (Build.VERSION.SDK_INT >= 24) {
                if (nm.areNotificationsEnabled()) {
                    nm.notify(1, this.buildNotification());
                    return;
                }
                // A prompt is raised only when the preference value is false, the scanner is
                // connecting or connected, the permission is missing and MainActivity has an
                // instance; otherwise nothing is posted.
                if (Build.VERSION.SDK_INT >= 33) {
                    boolean hasFine = (Boolean) new FineLocationSwitchPreference(MapsHelper.app).getValue();
                    if (!hasFine) {
                        ConnectionState scan = ScannerType.SCANNER.current.get().state;
                        if (scan.equals(ConnectionState.CONNECTING) || scan.equals(ConnectionState.CONNECTED)) {
                            String[] permissions = new String[]{"android.permission.POST_NOTIFICATIONS"};
                            if (ContextCompat.checkSelfPermission(MapsHelper.app, permissions[0]) != PackageManager.PERMISSION_GRANTED) {
                                MainActivity activity = MainActivity.getInstance();
                                if (activity != null) {
                                    // On grant this task posts buildNotification under the same id
                                    // 1 that refresh uses.
                                    ServiceActionTask task = new ServiceActionTask(this, nm);
                                    PermissionRequestBuilder builder = new PermissionRequestBuilder(null);
                                    PermissionEntry[] perms = new PermissionEntry[]{new PermissionEntry(permissions[0], R.string.camera)};
                                    builder.args.putParcelableArray("permissions", perms);
                                    builder.receiver = task;
                                    builder.args.putBoolean("fromUser", false);
                                    builder.args.putInt("mutedPrefKey", R.string.notify_background_scan_perm_PREFERENCE_NAME);
                                    builder.setMessages(R.string.botError, activity.getString(R.string.ok, activity.getString(R.string.camera)), "Requesting permission to post notifications about ongoing connection...");
                                    builder.launchFragment(activity, permissions[0]);
                                }
                            }
                        }
                    }
                }
            } else {
                nm.notify(1, this.buildNotification());
            }
        }
    }

    public ConnectionNotification() {
        this.statusCallbackA = new SplitTitleUpdater(this, 0);
        this.statusCallbackB = new SplitTitleUpdater(this, 1);
        this.connectionListener = new TitleUpdateTask(this);

        MelmezaApp app = MapsHelper.app;
        // From API 26 a notification needs a registered channel before it can show.
        if (Build.VERSION.SDK_INT >= 26) {
            String name = app.getString(R.string.bluetooth);
            NotificationChannel channel = ChannelHelper.create(name);
            channel.setDescription(name);
            ChannelHelper.configureSound(channel);
            ChannelHelper.configureVibration(channel);
            ChannelSettings.configureBadge(channel);

            ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        }

        var eventSource = Origin.current();

        // Seeds both updaters with the current states so the first combined line carries real
        // values.
        updateStatus(statusCallbackA, EcuManager.INSTANCE.get(eventSource));
        updateStatus(statusCallbackB, ScannerType.SCANNER.get(eventSource));
    }
}
