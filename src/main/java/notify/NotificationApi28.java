/*
 * One static pass-through that forwards the semantic action constant to the action builder; no
 * instances can be made.
 */
package notify;

import android.app.Notification;

/**
 * Notification.Action.Builder call added in API 28 (MultiRoleHolder kind 5).
 */
public final class NotificationApi28 {
    private NotificationApi28() {
    }

    public static void setSemanticAction(Notification.Action.Builder builder, int semanticAction) {
        builder.setSemanticAction(semanticAction);
    }
}
