/*
 * Global layout callback that serves two targets, chosen by mode. Mode 0 treats target as a View
 * and requests one extra layout while its tag is a Boolean. Any other mode treats target as a
 * ColorPickerDialogFragment and restores "preferenceColor" once.
 */
package app.ui;

import android.view.View;
import android.view.ViewTreeObserver;

import net.melmeza.melmeza.preferences.ColorPickerDialogFragment;

public final class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final Object target;
    public final int mode;

    public LayoutListener(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onGlobalLayout() {
        var o = target;
        switch (mode) {
            case 0:
                // a Boolean tag marks a view that still needs another layout pass
                var view = (View) o;
                if (view.getTag() instanceof Boolean) {
                    // The tag is cleared before requestLayout, so the next layout pass finds no
                    // Boolean and does not request layout again.
                    view.setTag(null);
                    view.requestLayout();
                }
                break;
            default:
                var dialog = (ColorPickerDialogFragment) o;
                if (dialog.pendingLayout) {
                    // The flag is cleared first so restoreColor runs only on the first layout pass
                    // after pendingLayout was set.
                    dialog.pendingLayout = false;
                    dialog.restoreColor("preferenceColor");
                }
                break;
        }
    }
}
