/*
 * Static forwards to ImageViewCompat, which applies an image view's tint list and blend mode in a
 * way that also works on older platform versions.
 */
package app.ui.util;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.widget.ImageView;

import androidx.core.widget.ImageViewCompat;

/**
 * ImageViewCompat's tint setters.
 */
public final class ImageViewTint {
    private ImageViewTint() {
    }

    public static void setImageTintList(ImageView view, ColorStateList tint) {
        ImageViewCompat.setImageTintList(view, tint);
    }

    public static void setImageTintMode(ImageView view, PorterDuff.Mode mode) {
        ImageViewCompat.setImageTintMode(view, mode);
    }
}
