/*
 * Static pass-throughs, two for action and notification flags and one for bubble metadata; the
 * private constructor stops instances.
 */
package notify;

import android.app.Notification;

/**
 * Notification builder calls added in API 29 (MultiRoleHolder kind 5).
 */
public final class NotificationApi29 {
    private NotificationApi29() {
    }

    public static void setContextual(Notification.Action.Builder builder, boolean contextual) {
        builder.setContextual(contextual);
    }

    public static void setAllowSystemGeneratedContextualActions(Notification.Builder builder, boolean allowed) {
        builder.setAllowSystemGeneratedContextualActions(allowed);
    }

    public static void setBubbleMetadata(Notification.Builder builder, Notification.BubbleMetadata data) {
        // data is handed over as it is; building it is the caller's job.
        builder.setBubbleMetadata(data);
    }
}
