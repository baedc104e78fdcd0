/*
 * Exposes a chip to accessibility services as virtual views. getVisibleVirtualViews lists id 0 for
 * the chip body and, under the conditions checked there, id 1 for the close icon.
 * onPopulateNodeForVirtualView then fills the node for each listed id. The icon node gets a
 * description, bounds, a click action and the chip's enabled state. Any other id gets an empty
 * description and the Chip.I bounds.
 */
package chip;

import nodeinfo.NodeAction;
import nodeinfo.NodeInfo;

import android.graphics.Rect;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityNodeInfo;

import com.google.android.material.chip.Chip;

import java.util.ArrayList;

import touchhelper.VirtualViewHelper;

public final class ChipAccessibilityHelper extends VirtualViewHelper {
    public final Chip chip;

    /**
     * The first chip is the one whose state is described; the second is handed to the base helper.
     */
    public ChipAccessibilityHelper(Chip chip, Chip chip2) {
        super(chip2);
        this.chip = chip;
    }

    @Override
    public final void getVisibleVirtualViews(ArrayList virtualViewIds) {
        // Id 0 is listed on every call. Id 1 is added only when chip.c() is true, the chip
        // drawable exists with its close icon visible, and chip.s is non-null.
        virtualViewIds.add(0);
        Rect rect = Chip.I;
        Chip chip = this.chip;
        if (chip.c()) {
            ChipDrawable chipDrawable = chip.e;
            boolean closeIconShown = false;
            if (chipDrawable != null && chipDrawable.closeIconVisible) {
                closeIconShown = true;
            }
            // virtual view 1 is the close icon
            if (closeIconShown && chip.s != null) {
                virtualViewIds.add(1);
            }
        }
    }

    @Override
    public final void onPopulateNodeForVirtualView(int virtualViewId, NodeInfo node) {
        AccessibilityNodeInfo info = node.info;
        if (virtualViewId == 1) {
            Chip chip = this.chip;
            CharSequence closeIconContentDescription = chip.getCloseIconContentDescription();
            if (closeIconContentDescription != null) {
                info.setContentDescription(closeIconContentDescription);
            } else {
                // With no explicit close icon description, one is built from a string resource
                // formatted with the chip text. Null or empty text is passed as "", and the result
                // is trimmed so no stray spaces remain.
                CharSequence text = chip.getText();
                info.setContentDescription(chip.getContext().getString(2131952641, TextUtils.isEmpty(text) ? "" : text).trim());
            }
            info.setBoundsInParent(Chip.a(chip));
            // Only the close icon node gets a click action, and its enabled flag follows the chip.
            node.addAction(NodeAction.CLICK);
            info.setEnabled(chip.isEnabled());
            return;
        }
        // Every other id, which in practice is 0, gets an empty description and the Chip.I bounds.
        info.setContentDescription("");
        info.setBoundsInParent(Chip.I);
    }
}
