/*
 * Row that gives child 0 half the row's width. When scale is not 1, child 0 and the optional child
 * 2 take the row height times scale. Text child 1 is capped at half the row width, minus 1.2 times
 * the scaled height when child 2 exists.
 */
package app.sensors;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public final class ScaledItem extends ColumnItem {
    /**
     * Also read by ColumnLayout.onMeasure when applying the minimum height.
     */
    public final float scale;

    public ScaledItem(Context context, ColumnLayout viewGroup, float scale, float weight) {
        super(context, viewGroup, weight);
        this.scale = scale;
    }

    @Override // views.GravityAware
    public final void applyMeasureSpecs(int widthMeasureSpec, int heightMeasureSpec) {
        ViewGroup.LayoutParams layoutParams1 = getLayoutParams();
        float halfWidth = layoutParams1.width * 0.5f;
        float scaledHeight = layoutParams1.height * this.scale;
        View childAt = getChildAt(2);
        ViewGroup.LayoutParams layoutParams = getChildAt(0).getLayoutParams();
        layoutParams.width = (int) halfWidth;
        int scaledHeightPx = (int) scaledHeight;
        if (this.scale != 1.0f) {
            layoutParams.height = scaledHeightPx;
        }
        if (childAt != null) {
            if (this.scale != 1.0f) {
                childAt.getLayoutParams().height = scaledHeightPx;
            }
            // Example: width 600, height 50 and scale 1 give half 300, minus 60, so the text is
            // capped at 240. The subtraction applies even when scale is 1.
            halfWidth -= scaledHeight * 1.2f;
        }
        ((TextView) getChildAt(1)).setMaxWidth((int) halfWidth);
    }
}
