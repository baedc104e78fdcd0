/*
 * Permission result handler, keyed "service", for MainService. On grant it moves the service to
 * the foreground and, if an activity is attached, runs r_2.m with a PreferenceActionHandler(24).
 * On denial it cancels the app's notifications and stops the service through its state machine.
 */
package app.service;

import android.app.NotificationManager;

import com.bumptech.glide.manager.r_2;

import java.util.concurrent.atomic.AtomicInteger;

import app.listeners.PreferenceActionHandler;
import app.maps.loader.MapsHelper;
import app.permission.PermissionResultReceiver;
import net.melmeza.melmeza.activity.MainActivity;
import net.melmeza.melmeza.system.service.MainService;

public final class ServiceToggleTask extends PermissionResultReceiver {
    public final MainService service;

    public ServiceToggleTask(MainService service) {
        super("service");
        this.service = service;
    }

    @Override
    public final void onResult(boolean granted) {
        MainService owner;
        if (granted) {
            owner = this.service;
            int zeroValue = MainService.ZERO_VALUE;
            owner.startForegroundSafely();
            MainActivity activity = (MainActivity) owner.listeners.get();
            if (activity != null) {
                r_2.m(activity, new PreferenceActionHandler(24));
            }
        } else {
            owner = this.service;
            owner.notifier.getClass();
            NotificationManager notificationManager = (NotificationManager) MapsHelper.app.getSystemService("notification");
            // cancelAll removes all of this app's notifications, not only the connection
            // notification.
            notificationManager.cancelAll();
            ServiceAction stopAction = new ServiceAction(owner, 2);
            AtomicInteger sharedState = FlagLatch.sharedState;
            // setFlagOnce runs the stop action only for the call that sets bit 2, so repeated
            // denials stop the service just once.
            owner.stateMachine.setFlagOnce(2, stopAction);
        }

    }
}
