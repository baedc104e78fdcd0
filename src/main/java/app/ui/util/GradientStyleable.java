/*
 * Holds the attribute index arrays used to read a gradient colour resource and its items through
 * obtainStyledAttributes; the class cannot be instantiated.
 */
package app.ui.util;

/**
 * The attributes of a gradient colour resource and of its items (androidx.core's styleables).
 */
public final class GradientStyleable {
    public static final int[] GRADIENT = androidx.core.R.styleable.GradientColor;
    public static final int[] GRADIENT_ITEM = androidx.core.R.styleable.GradientColorItem;

    private GradientStyleable() {
    }
}
