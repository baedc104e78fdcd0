/*
 * A linear layout that toggles between collapsed and wrapped height on each click. It updates an
 * optional icon view to match.
 */
package net.melmeza.melmeza.gui.layout;

import icons.CollapsibleIconDrawable;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import net.melmeza.melmeza.gui.drawables.TwoStateCollapsibleIconImageView;

public class ExpandableLinearLayout extends LinearLayout implements View.OnClickListener {
    public TwoStateCollapsibleIconImageView icon;
    public boolean expanded;

    public ExpandableLinearLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setOnClickListener(this);
    }

    @Override
    public final void onClick(View view) {
        // expanded starts false, so the first click expands.
        this.expanded = !this.expanded;
        // -2 is WRAP_CONTENT and 0 collapses the layout. Dividing by -2 gives drawable index 1
        // when expanded and 0 when collapsed.
        int height = this.expanded ? -2 : 0;
        // With no icon set, only the height changes.
        if (this.icon != null) {
            ((CollapsibleIconDrawable) this.icon.getDrawable()).selectDrawable(height / -2);
        }
        getLayoutParams().height = height;
        requestLayout();
    }
}
