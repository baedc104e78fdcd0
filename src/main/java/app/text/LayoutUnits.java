/*
 * Keeps one static pixel size derived from the display metrics.
 */
package app.text;

import android.content.res.Resources;
import android.util.TypedValue;

/**
 * Sizes shared by the gauge tiles.
 */
public abstract class LayoutUnits {
    /**
     * The smallest text height, in pixels, that a tile row may shrink to (10 sp). Set by
     * {@link #init} before the first tile is measured.
     */
    public static float referenceSize = 1;

    public static void init(Resources resources) {
        // 10 sp is scaled by the font scale: at a scaled density of 2.0 it becomes 20 px.
        referenceSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, resources.getDisplayMetrics());
    }
}
