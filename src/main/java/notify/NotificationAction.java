/*
 * Plain data holder: every field is public and mutable, no constructor sets them and nothing here
 * checks them, so callers fill and read it directly.
 */
package notify;

import android.app.PendingIntent;
import android.os.Bundle;

import androidx.core.graphics.drawable.IconCompat;

/**
 * One action button of an app.notification.NotificationBuilder notification (its actions and
 * invisibleActions lists). An action without an icon gets one from iconRes (0 for none) when the
 * notification is built.
 */
public final class NotificationAction {
    public IconCompat icon;
    public int iconRes;
    public CharSequence title;
    public PendingIntent actionIntent;
    public Bundle extras;
    public boolean allowGeneratedReplies;
    public boolean showsUserInterface;
}
