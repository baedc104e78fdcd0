/*
 * Static wrappers over appcompat's DrawableUtils. One reaches fixDrawable by name through
 * LibraryCalls; the other calls parseTintMode directly.
 */
package app.ui.drawable;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import app.callbacks.LibraryCalls;

/**
 * appcompat's DrawableUtils, under the names the image helper uses.
 */
public final class DrawableUtils {
    private DrawableUtils() {
    }

    /** Lets the drawable be tinted on its own (appcompat's fixDrawable). */
    public static void ensureMutable(Drawable drawable) {
        LibraryCalls.call(androidx.appcompat.widget.DrawableUtils.class, "fixDrawable", null, drawable);
    }

    public static PorterDuff.Mode parseTintMode(int value, PorterDuff.Mode defaultMode) {
        // Maps an XML tintMode integer to a PorterDuff mode, and returns defaultMode for a value
        // it does not know.
        return androidx.appcompat.widget.DrawableUtils.parseTintMode(value, defaultMode);
    }
}
