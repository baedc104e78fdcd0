/*
 * Holds the attribute array used to read an image view's attributes; the class cannot be
 * instantiated.
 */
package app.ui.util;

/**
 * The attributes of an image view (appcompat's styleable: src, srcCompat, tint, tintMode).
 */
public final class ImageStyleable {
    public static final int[] IMAGE_VIEW = androidx.appcompat.R.styleable.AppCompatImageView;

    private ImageStyleable() {
    }
}
