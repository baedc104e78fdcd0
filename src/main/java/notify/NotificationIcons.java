/*
 * Static pass-throughs for the calls that take a platform Icon rather than a resource id.
 */
package notify;

import android.app.Notification;
import android.app.PendingIntent;
import android.graphics.drawable.Icon;

/**
 * Notification builder calls that take platform icons (MultiRoleHolder kind 5).
 */
public final class NotificationIcons {
    private NotificationIcons() {
    }

    public static void setLargeIcon(Notification.Builder builder, Icon icon) {
        builder.setLargeIcon(icon);
    }

    public static Notification.Action.Builder createActionBuilder(Icon icon, CharSequence title, PendingIntent intent) {
        // Returns a new action builder; the icon may be null for an action without one.
        return new Notification.Action.Builder(icon, title, intent);
    }
}
