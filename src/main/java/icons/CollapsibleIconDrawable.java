/*
 * Builds a two-level arrow icon from platform drawables and starts on the down arrow.
 */
package icons;

import android.content.Context;
import android.graphics.drawable.LevelListDrawable;

import androidx.core.content.ContextCompat;

/**
 * The expand arrow of a collapsible section: drawable 0 points down (collapsed, tap to expand),
 * drawable 1 up (expanded). selectDrawable picks one.
 */
public final class CollapsibleIconDrawable extends LevelListDrawable {

    public CollapsibleIconDrawable(Context context) {
        addLevel(0, 0, ContextCompat.getDrawable(context, android.R.drawable.arrow_down_float));
        addLevel(1, 1, ContextCompat.getDrawable(context, android.R.drawable.arrow_up_float));
        // Starting at index 0 shows the collapsed state until a caller selects 1.
        selectDrawable(0);
    }
}
