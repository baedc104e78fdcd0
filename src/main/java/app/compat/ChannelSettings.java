/*
 * Static helper that adjusts a NotificationChannel; the private constructor keeps the class from
 * being instantiated.
 */
package app.compat;

import android.app.NotificationChannel;

/**
 * Channel settings of the connection notification (API 26+).
 */
public final class ChannelSettings {
    private ChannelSettings() {
    }

    /** The ongoing connection notification puts no badge on the launcher icon. */
    public static void configureBadge(NotificationChannel channel) {
        channel.setShowBadge(false);
    }
}
