/*
 * Static pass-throughs for building and attaching actions and for grouping notifications; each
 * forwards its argument to the platform builder unchanged.
 */
package notify;

import android.app.Notification;
import android.os.Bundle;

/**
 * Notification builder calls for actions, extras and grouping (MultiRoleHolder kind 5).
 */
public final class NotificationExtras {
    private NotificationExtras() {
    }

    public static void addExtras(Notification.Action.Builder builder, Bundle extras) {
        builder.addExtras(extras);
    }

    public static void addAction(Notification.Builder builder, Notification.Action action) {
        builder.addAction(action);
    }

    public static Notification.Action build(Notification.Action.Builder builder) {
        // Only this call turns an action builder into the Action that addAction takes, so extras
        // must be added before it.
        return builder.build();
    }

    /**
     * A local-only notification is not bridged to other devices.
     */
    public static void setLocalOnly(Notification.Builder builder, boolean localOnly) {
        builder.setLocalOnly(localOnly);
    }

    public static void setGroup(Notification.Builder builder, String groupKey) {
        builder.setGroup(groupKey);
    }

    public static void setSortKey(Notification.Builder builder, String sortKey) {
        builder.setSortKey(sortKey);
    }

    /**
     * Marks the notification as the summary of the group set with setGroup; the sort key orders
     * notifications within that group.
     */
    public static void setGroupSummary(Notification.Builder builder, boolean isGroupSummary) {
        builder.setGroupSummary(isGroupSummary);
    }
}
