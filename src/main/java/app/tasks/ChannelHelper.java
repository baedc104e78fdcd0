/*
 * Builds the notification channel in steps: create makes it with low importance, then
 * configureSound and configureVibration turn off sound and vibration on it.
 */
package app.tasks;

import android.app.NotificationChannel;
import android.app.NotificationManager;

/**
 * The notification channel of the connection notification (API 26+): id CHANNEL_ID, silent.
 */
public final class ChannelHelper {
    public static final String CHANNEL_ID = "melmeza_notif_ch_id_0";

    private ChannelHelper() {
    }

    /** A low-importance channel (no sound, no heads-up) of the given user-visible name. */
    public static NotificationChannel create(String name) {
        // NotificationChannel exists only from API 26, so this must not be called on older
        // devices.
        return new NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_LOW);
    }

    public static void configureSound(NotificationChannel channel) {
        channel.setSound(null, null);
    }

    public static void configureVibration(NotificationChannel channel) {
        channel.enableVibration(false);
    }
}
