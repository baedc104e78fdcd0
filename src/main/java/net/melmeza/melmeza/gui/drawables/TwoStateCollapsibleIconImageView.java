package net.melmeza.melmeza.gui.drawables;

import icons.CollapsibleIconDrawable;

import android.content.Context;
import android.util.AttributeSet;

import widget.CompatImageView;

public class TwoStateCollapsibleIconImageView extends CompatImageView {
    /**
     * ExpandableLinearLayout casts getDrawable() to CollapsibleIconDrawable, so this drawable must
     * stay in place.
     */
    public TwoStateCollapsibleIconImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0);
        setImageDrawable(new CollapsibleIconDrawable(context));
    }
}
