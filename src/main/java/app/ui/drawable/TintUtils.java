/*
 * Turns a TintInfo and a view state array into a colour filter on the drawable, or removes the
 * filter.
 */
package app.ui.drawable;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;

/**
 * Tints a drawable for a view state.
 */
public final class TintUtils {
    private TintUtils() {
    }

    /**
     * Applies the tint's colour for the state with its mode (SRC_IN when none is set); with neither
     * list nor mode set the drawable's colour filter is cleared.
     */
    public static void applyTint(Drawable drawable, androidx.appcompat.widget.TintInfo tint, int[] state) {
        if (tint.mHasTintList || tint.mHasTintMode) {
            ColorStateList list = tint.mHasTintList ? tint.mTintList : null;
            PorterDuff.Mode mode = tint.mHasTintMode ? tint.mTintMode : PorterDuff.Mode.SRC_IN;
            // A mode set without a list also ends up here, so a mode alone never tints; a set but
            // null list or mode removes the filter too.
            if (list == null || mode == null) {
                drawable.setColorFilter(null);
            } else {
                // When no entry of the list matches the state, colour 0 is used.
                drawable.setColorFilter(new PorterDuffColorFilter(list.getColorForState(state, 0), mode));
            }
        } else {
            drawable.clearColorFilter();
        }
    }
}
