/*
 * Static pass-throughs, one per platform builder call, for category, colour, lock-screen
 * visibility, sound and people; none of them checks its arguments.
 */
package notify;

import android.app.Notification;
import android.media.AudioAttributes;
import android.net.Uri;

/**
 * Notification.Builder calls for category, colour, visibility, sound and people (MultiRoleHolder
 * kind 5).
 */
public final class NotificationPeople {
    private NotificationPeople() {
    }

    public static void setCategory(Notification.Builder builder, String category) {
        builder.setCategory(category);
    }

    public static void setColor(Notification.Builder builder, int color) {
        builder.setColor(color);
    }

    /**
     * visibility is one of the Notification.VISIBILITY_* constants.
     */
    public static void setVisibility(Notification.Builder builder, int visibility) {
        builder.setVisibility(visibility);
    }

    /**
     * Shown in place of this notification on a secure lock screen when visibility is private.
     */
    public static void setPublicVersion(Notification.Builder builder, Notification publicVersion) {
        builder.setPublicVersion(publicVersion);
    }

    /**
     * Sound is given together with its audio attributes, as a single call.
     */
    public static void setSound(Notification.Builder builder, Uri sound, AudioAttributes attributes) {
        builder.setSound(sound, attributes);
    }

    /**
     * uri names the person as a string reference, for example a contact URI.
     */
    public static void addPerson(Notification.Builder builder, String uri) {
        builder.addPerson(uri);
    }
}
