/*
 * An image view that installs a new CollapsibleIconDrawable when inflated. ExpandableLinearLayout
 * selects which of that drawable's states is shown.
 */
package net.melmeza.melmeza.gui.drawables;

import icons.CollapsibleIconDrawable;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class TwoStateCollapsibleIconImageView extends AppCompatImageView {
    public TwoStateCollapsibleIconImageView(Context context, AttributeSet attributeSet) {
        // Passing 0 as the default style attribute means no theme attribute supplies default
        // styling.
        super(context, attributeSet, 0);
        setImageDrawable(new CollapsibleIconDrawable(context));
    }
}
