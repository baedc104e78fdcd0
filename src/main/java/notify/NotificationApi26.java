/*
 * Static pass-throughs to the platform builder, one method per call; keeping them together
 * confines the newer methods to one class that callers reach only behind their SDK checks.
 */
package notify;

import android.app.Notification;
import android.content.Context;

/**
 * Notification.Builder calls added in API 26, used by the app's notification builder
 * (MultiRoleHolder kind 5) behind its SDK_INT checks.
 */
public final class NotificationApi26 {
    private NotificationApi26() {
    }

    public static Notification.Builder createBuilder(Context context, String channelId) {
        // The constructor that takes a notification channel id.
        return new Notification.Builder(context, channelId);
    }

    public static void setBadgeIconType(Notification.Builder builder, int type) {
        // type is one of the Notification.BADGE_ICON_* constants.
        builder.setBadgeIconType(type);
    }

    public static void setSettingsText(Notification.Builder builder, CharSequence text) {
        builder.setSettingsText(text);
    }

    public static void setShortcutId(Notification.Builder builder, String shortcutId) {
        builder.setShortcutId(shortcutId);
    }

    public static void setTimeoutAfter(Notification.Builder builder, long durationMs) {
        // After durationMs milliseconds the platform cancels the notification if it is still
        // shown.
        builder.setTimeoutAfter(durationMs);
    }

    public static void setGroupAlertBehavior(Notification.Builder builder, int behavior) {
        // behavior is one of the Notification.GROUP_ALERT_* constants.
        builder.setGroupAlertBehavior(behavior);
    }
}
