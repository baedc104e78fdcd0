/*
 * Drives MainService and its boot receiver directly under Robolectric and reads the results
 * through the shadows. The boot test flips the SecondarySwitchPreference and checks whether the
 * receiver asked the application to start MainService. The binding test builds the service through
 * a ServiceController, binds it by hand and reads the foreground notification and its channel. The
 * Bluetooth test prepares an enabled shadow adapter with one bonded device and stores that device
 * in the profile preference. It then expects a started service to give its logRunner a connection
 * session.
 */
package net.melmeza.melmeza.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.os.IBinder;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.Collections;
import java.util.HashSet;

import app.profile.ProfileStringPrefWithIcon;
import app.service.ServiceBinder;
import net.melmeza.melmeza.bluetooth.BluetoothDeviceId;
import net.melmeza.melmeza.host.AppHost;
import net.melmeza.melmeza.preferences.car.CarProfileManager;
import net.melmeza.melmeza.preferences.SecondarySwitchPreference;
import net.melmeza.melmeza.system.service.MainService;

/**
 * Jobs 23, 25 and 27: the boot receiver starts the service only with reconnect on; a bound
 * service hands out its binder and goes foreground with the silent connection notification
 * (id 1, channel melmeza_notif_ch_id_0); a start runs the Bluetooth flow up to connecting the
 * runner's link to the profile's paired device.
 */
@RunWith(RobolectricTestRunner.class)
public class SystemServiceTest {

    @Test
    public void bootStartsTheServiceOnlyWhenReconnectIsOn() {
        // The boot broadcast is delivered by calling onReceive directly, so nothing registers the
        // receiver and the intent only has to carry the action.
        Application app = RuntimeEnvironment.getApplication();
        Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);

        new SecondarySwitchPreference(app).trySetValue(Boolean.FALSE);
        new MainService.OnBootReceiver().onReceive(app, boot);
        // With the switch off, getNextStartedService must stay null, meaning the receiver started
        // nothing.
        assertNull(shadowOf(app).getNextStartedService());

        // Each run uses a new receiver instance, so the stored switch value is the only thing that
        // differs between the two runs.
        new SecondarySwitchPreference(app).trySetValue(Boolean.TRUE);
        new MainService.OnBootReceiver().onReceive(app, boot);
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull(started);
        // The started intent names MainService explicitly, and the check compares the component's
        // class name rather than an action.
        assertEquals(MainService.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void bindingGoesForegroundWithTheConnectionNotification() {
        Application app = RuntimeEnvironment.getApplication();
        // The permission is granted before create(), so every BLUETOOTH_CONNECT check made during
        // create and bind passes.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        // create() runs only onCreate; onBind is called by hand below, so no client connection is
        // involved.
        ServiceController<MainService> controller = Robolectric.buildService(MainService.class).create();
        MainService service = controller.get();

        IBinder binder = service.onBind(new Intent(app, MainService.class));
        // The binder must be a ServiceBinder whose serviceRef points back to this same service
        // instance.
        assertSame(service, ((ServiceBinder) binder).serviceRef.get());
        // A single onBind call must leave bindCount at 1 and must already have moved the service
        // to the foreground.
        assertEquals(1, service.bindCount);
        assertTrue(service.foregroundStarted);

        // Robolectric's service shadow records the notification and the id passed to
        // startForeground, so these checks see exactly what the service sent.
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertNotNull(notification);
        assertEquals(1, shadowOf(service).getLastForegroundNotificationId());
        assertEquals("melmeza_notif_ch_id_0", notification.getChannelId());
        // The channel is looked up by the same id, so it must exist once the bind returns.
        // IMPORTANCE_LOW together with a null sound keeps the notification silent.
        NotificationChannel channel = ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotificationChannel("melmeza_notif_ch_id_0");
        assertEquals(NotificationManager.IMPORTANCE_LOW, channel.getImportance());
        assertNull(notification.sound);

        // A start that only keeps the service running skips the Bluetooth flow.
        Intent keep = new Intent(app, MainService.class).putExtra("skipDevBroadcast", true);
        // The return value 1 is Service.START_STICKY, which asks Android to recreate the service
        // if it is killed.
        assertEquals(1, service.onStartCommand(keep, 0, 1));
        // destroy() runs the service's onDestroy through the controller, so the foreground service
        // ends with the test.
        controller.destroy();
    }

    @Test
    public void aStartConnectsTheServiceToTheProfilesPairedDevice() {
        Application app = RuntimeEnvironment.getApplication();
        AppHost.dropEarlierReceivers(app);
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = app.getSystemService(BluetoothManager.class).getAdapter();
        // The shadow adapter is switched on so that the adapter reports Bluetooth as enabled.
        shadowOf(adapter).setEnabled(true);
        // getRemoteDevice builds a device for that address; its shadow lets the test give it a
        // name.
        BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(device).setName("HOBD scanner");
        // setBondedDevices replaces the paired list with this single device, which is what
        // getBondedDevices then returns.
        shadowOf(adapter).setBondedDevices(new HashSet<>(Collections.singletonList(device)));
        // The profile preference receives the string form of BluetoothDeviceId(device, 1), so the
        // stored id names exactly the bonded device above.
        new ProfileStringPrefWithIcon(app, CarProfileManager.profileId).trySetValue(new BluetoothDeviceId(device, 1).toString());
        MainService service = Robolectric.buildService(MainService.class).create().get();

        // A plain start intent, without skipDevBroadcast, takes the Bluetooth flow that the
        // binding test skipped.
        service.onStartCommand(new Intent(app, MainService.class), 0, 1);
        // idle() runs everything posted to the main looper, so any work the start queued there is
        // done before the check.
        shadowOf(Looper.getMainLooper()).idle();

        // A non-null session on logRunner's connection shows that the runner's link reached the
        // device.
        assertNotNull(service.logRunner.connection.session);
    }
}
