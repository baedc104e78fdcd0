/*
 * Static pass-throughs that each forward one argument to the matching platform builder method; the
 * private constructor stops instances from being made.
 */
package notify;

import android.app.Notification;

/**
 * Notification.Builder calls added in API 24, used by the app's notification builder
 * (MultiRoleHolder kind 5) behind its SDK_INT checks.
 */
public final class NotificationApi24 {
    private NotificationApi24() {
    }

    public static void setAllowGeneratedReplies(Notification.Action.Builder builder, boolean allow) {
        builder.setAllowGeneratedReplies(allow);
    }

    public static void setRemoteInputHistory(Notification.Builder builder, CharSequence[] history) {
        builder.setRemoteInputHistory(history);
    }
}
