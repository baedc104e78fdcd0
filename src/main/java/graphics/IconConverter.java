/*
 * A static wrapper that cannot be instantiated and delegates to IconCompat.toIcon with the given
 * Context. The platform Icon type exists only from API level 23.
 */
package graphics;

import android.content.Context;
import android.graphics.drawable.Icon;

import androidx.core.graphics.drawable.IconCompat;

/**
 * Turns a compat icon into the platform Icon that Notification.Builder takes.
 */
public final class IconConverter {
    private IconConverter() {
    }

    public static Icon toIcon(IconCompat icon, Context context) {
        return icon.toIcon(context);
    }
}
