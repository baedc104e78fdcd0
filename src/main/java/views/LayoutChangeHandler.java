package views;

import android.view.View;

import icons.CollapsibleIconDrawable;
import net.melmeza.melmeza.gui.layout.ExpandableLinearLayout;

/**
 * Kind 0: once the expandable layout of a queue row is laid out, its collapse icon is set to the
 * layout's state (expanded or not) and the listener removes itself.
 */
public final class LayoutChangeHandler implements View.OnLayoutChangeListener {
    /**
     * Cast to ExpandableLinearLayout on every call; kind is not read here.
     */
    public final Object target;
    public final int kind;

    public LayoutChangeHandler(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
            int oldRight, int oldBottom) {
        ExpandableLinearLayout layout = (ExpandableLinearLayout) this.target;
        // Removing the listener first makes the icon sync run only once, on the first layout
        // change.
        v.removeOnLayoutChangeListener(this);
        // With no icon there is nothing to sync; otherwise its drawable must be a
        // CollapsibleIconDrawable, showing index 1 when expanded and 0 when collapsed.
        if (layout.icon != null) {
            ((CollapsibleIconDrawable) layout.icon.getDrawable()).selectDrawable(layout.expanded ? 1 : 0);
        }
    }
}
