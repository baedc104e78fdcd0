/*
 * One static pass-through that forwards the authentication flag to the action builder; no
 * instances can be made.
 */
package notify;

import android.app.Notification;

/**
 * Notification.Action.Builder call added in API 31 (MultiRoleHolder kind 5).
 */
public final class NotificationApi31 {
    private NotificationApi31() {
    }

    public static void setAuthenticationRequired(Notification.Action.Builder builder, boolean required) {
        builder.setAuthenticationRequired(required);
    }
}
