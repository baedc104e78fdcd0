/*
 * Collects notification settings in public fields and turns them into a platform Notification.
 * build() hands this builder to a MultiRoleHolder, lets any attached NotificationStyle apply
 * itself to that holder, builds the holder's Notification.Builder, and tags the result's extras
 * with the style's template type. setStyle links builder and style both ways, and setLargeIcon
 * shrinks oversized bitmaps on older platforms before wrapping them as an icon.
 */
package app.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;

import androidx.core.graphics.drawable.IconCompat;

import app.dispatch.MultiRoleHolder;

import java.util.ArrayList;

public final class NotificationBuilder
{
    public final Context context;
    public final Notification notification;
    public String channelId;
    public boolean localOnly;

    public final ArrayList extenders;

    public int priority;

    public PendingIntent contentIntent;
    public CharSequence contentTitle;
    public CharSequence contentText;

    public final boolean visible;

    public String tickerText;
    public final boolean showWhen;

    public Bundle extras;
    public final ArrayList actions;
    public final ArrayList people;
    public final ArrayList invisibleActions;
    public NotificationStyle style;

    public IconCompat largeIcon;
    /**
     * The notification category (Notification.CATEGORY_...), null for none.
     */
    public String category;

    /**
     * Stamps the notification with the creation time, sets audioStreamType to -1 and priority to
     * 0; visible and showWhen start true, localOnly false.
     */
    public NotificationBuilder(final Context context, final String channelId) {
        this.showWhen = true;
        this.actions = new ArrayList();
        this.people = new ArrayList();
        this.invisibleActions = new ArrayList();
        this.localOnly = false;
        (this.notification = new Notification()).when = System.currentTimeMillis();
        this.notification.audioStreamType = -1;
        this.priority = 0;
        this.extenders = new ArrayList();
        this.visible = true;
        this.context = context;
        this.channelId = channelId;
    }

    /**
     * Caps text at 5120 characters and passes null through; a 6000-character string comes back as
     * its first 5120 characters, shorter ones unchanged.
     */
    public static CharSequence limitText(final String s) {
        final CharSequence charSequence = s;
        if (s == null) {
            return null;
        }
        if (s.length() > 5120) {
            return s.subSequence(0, 5120);
        }
        return charSequence;
    }

    public final Notification build() {
        final MultiRoleHolder multiRoleHolder = new MultiRoleHolder(this);
        final NotificationBuilder notificationBuilder = (NotificationBuilder)multiRoleHolder.tertiary;
        final NotificationStyle style = notificationBuilder.style;
        // applyTo must run before the platform build so the style's changes reach the
        // Notification.Builder held in the secondary slot.
        if (style != null) {
            style.applyTo(multiRoleHolder);
        }
        Notification build;
        if (Build.VERSION.SDK_INT >= 26) {
            build = ((Notification.Builder)multiRoleHolder.secondary).build();
        }
        else if (Build.VERSION.SDK_INT >= 24) {
            build = ((Notification.Builder)multiRoleHolder.secondary).build();
        }
        else {
            // Below API 24 the extras held in the holder's quaternary slot are set on the platform
            // builder explicitly before building.
            final Bundle bundle = (Bundle)multiRoleHolder.quaternary;
            ((Notification.Builder) multiRoleHolder.secondary).setExtras(bundle);
            build = ((Notification.Builder) multiRoleHolder.secondary).build();
        }
        if (style != null) {
            notificationBuilder.style.getClass();
        }
        // Only styled notifications get the COMPAT_TEMPLATE entry, and only when the built
        // notification carries an extras bundle.
        if (style != null) {
            final Bundle extras = build.extras;
            if (extras != null) {
                extras.putString("androidx.core.app.extra.COMPAT_TEMPLATE", style.getTemplateType());
            }
        }
        return build;
    }

    public final void setLargeIcon(Bitmap bitmap) {
        if (Build.VERSION.SDK_INT < 27) {
            Context c = this.context;
            Resources res = c.getResources();
            int w = res.getDimensionPixelSize(com.google.android.material.R.dimen.compat_notification_large_icon_max_width);
            int h = res.getDimensionPixelSize(com.google.android.material.R.dimen.compat_notification_large_icon_max_height);
            if (bitmap.getWidth() > w || bitmap.getHeight() > h) {
                // The smaller of the two ratios makes both sides fit while keeping the aspect
                // ratio; with 256 by 256 limits a 512 by 256 bitmap gets scale 0.5 and becomes 256
                // by 128. Math.max(1, ...) keeps a zero side from dividing by zero.
                double scale = Math.min((double) w / Math.max(1, bitmap.getWidth()), (double) h / Math.max(1, bitmap.getHeight()));
                bitmap = Bitmap.createScaledBitmap(bitmap, (int) Math.ceil(bitmap.getWidth() * scale), (int) Math.ceil(bitmap.getHeight() * scale), true);
            }
        }

        // Throws NullPointerException for a null bitmap on API 27 and later, where the scaling
        // branch does not touch it.
        bitmap.getClass();
        largeIcon = IconCompat.createWithBitmap(bitmap);
    }

    /**
     * Also points style.builder at this builder; the inner call finds this.style already equal and
     * returns, so the recursion stops after one step, and passing the current style again does
     * nothing.
     */
    public final void setStyle(NotificationStyle style) {
        if (this.style != style) {
            this.style = style;
            NotificationBuilder currentBuilder = (NotificationBuilder) style.builder;
            if (currentBuilder != this) {
                style.builder = this;
                setStyle(style);
            }
        }
    }
}
