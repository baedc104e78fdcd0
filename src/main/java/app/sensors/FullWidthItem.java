/*
 * Row whose first child is given the row's width, as ColumnLayout assigned it before measuring the
 * row.
 */
package app.sensors;

import android.content.Context;

public final class FullWidthItem extends ColumnItem {
    public FullWidthItem(Context context, ColumnLayout viewGroup, float weight) {
        super(context, viewGroup, weight);
    }

    @Override // views.GravityAware
    public final void applyMeasureSpecs(int widthMeasureSpec, int heightMeasureSpec) {
        getChildAt(0).getLayoutParams().width = getLayoutParams().width;
    }
}
