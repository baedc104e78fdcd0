/*
 * Measures a vertical stack of ColumnItem children at absolute positions. Each item's height is
 * its weight times the available height, with a density-scaled minimum. Its width then shrinks in
 * applyWeightedWidth according to where the item sits relative to scrollOffset.
 * ObservableScrollView writes scrollOffset and, when cacheMeasurements is set, clears
 * lastHeightSpec so the next pass recomputes widths. When the specs match the previous pass,
 * children are only re-measured at their stored sizes.
 */
package app.sensors;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import net.melmeza.melmeza.gui.layout.RootLayout;
import net.melmeza.melmeza.preferences.DensityFloatSetting;
import views.ItemLayoutParams;

public final class ColumnLayout extends RootLayout {
    /**
     * When true, the cached pass is reused only if both specs match. When false, a matching width
     * spec alone is enough.
     */
    public boolean cacheMeasurements;
    /**
     * Vertical scroll position in pixels, set by ObservableScrollView.onScrollChanged and
     * subtracted from each item's bottom edge in applyWeightedWidth.
     */
    public int scrollOffset;

    public ColumnLayout(Context context) {
        super(context);
    }

    // Narrows an item by its position relative to the scroll offset, never below 30% of the width.
    public final void applyWeightedWidth(ViewGroup.MarginLayoutParams marginLayoutParams, int width, int height) {
        // The item's bottom edge minus the scroll offset, taken as a fraction of the column
        // height, goes to computeArcHeight. A NaN result is treated as 0 so that the 30% floor
        // below applies.
        float arcHeight = OutlineMath.computeArcHeight((float) ((marginLayoutParams.topMargin + marginLayoutParams.height) - this.scrollOffset) / height);
        if (Float.isNaN(arcHeight)) {
            arcHeight = 0.0f;
        }
        // Example: width 1000 and arcHeight 0.8 give scaledWidth 800 with leftMargin 100. An
        // arcHeight of 0.1 is floored to 0.3, giving 300 with leftMargin 350, so the item stays
        // centred.
        int scaledWidth = (int) (width * Math.max(0.3f, arcHeight));
        marginLayoutParams.leftMargin = (int) ((width - scaledWidth) / 2.0f);
        marginLayoutParams.width = scaledWidth;
    }

    @Override // android.view.ViewGroup
    public final void measureChildren(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are measured one by one in onMeasure; calling this inherited helper throws.
        throw new RuntimeException("not implemented!");
    }

    @Override // android.view.View
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (this.lastWidthSpec == widthMeasureSpec && (!this.cacheMeasurements || this.lastHeightSpec == heightMeasureSpec)) {
            // Same specs as the last pass: re-measure children at their stored sizes
            int childCount = getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childAt = getChildAt(i);
                ViewGroup.LayoutParams layoutParams = childAt.getLayoutParams();
                // 1073741824 is MeasureSpec.EXACTLY, so each child is held to the width and height
                // the last full pass stored in its params.
                childAt.measure(View.MeasureSpec.makeMeasureSpec(layoutParams.width, 1073741824), View.MeasureSpec.makeMeasureSpec(layoutParams.height, 1073741824));
            }
            setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight());
        } else {
            int height = View.MeasureSpec.getSize(heightMeasureSpec);
            int width = View.MeasureSpec.getSize(widthMeasureSpec);
            Context context = getContext();
            DensityFloatSetting densityFloatSetting = new DensityFloatSetting(context);
            // Minimum item height: the setting's value in dp (unit 1 is
            // TypedValue.COMPLEX_UNIT_DIP) converted to pixels.
            float minItemHeight = TypedValue.applyDimension(1, ((Float) densityFloatSetting.getValue()).floatValue(), context.getResources().getDisplayMetrics());
            int childCount = getChildCount();
            int top = 0;
            int itemHeight = 0;
            for (int i = 0; i < childCount; i++) {
                ColumnItem columnItem = (ColumnItem) getChildAt(i);
                ItemLayoutParams itemLayoutParams = (ItemLayoutParams) columnItem.getLayoutParams();
                float scale;
                if (columnItem instanceof ScaledItem && (scale = ((ScaledItem) columnItem).scale) != 1.0f) {
                    // For a scaled item, the minimum is applied to the scaled height and the
                    // result is divided back by scale. Example: h 0.1, height 1000, scale 2 and
                    // minimum 150 give max(150, 200) / 2 = 100. An unscaled item with the same
                    // values would get max(150, 100) = 150.
                    itemHeight = (int) (Math.max((int) minItemHeight, (int) (itemLayoutParams.h * height * scale)) / scale);
                } else {
                    itemHeight = Math.max((int) minItemHeight, (int) (itemLayoutParams.h * height));
                }
                // Items stack with no gaps: each topMargin is the running sum of the heights
                // before it.
                itemLayoutParams.topMargin = top;
                itemLayoutParams.height = itemHeight;
                applyWeightedWidth(itemLayoutParams, width, height);
                // Runs after width and height are set, so the item can size its own children from
                // them before it is measured.
                columnItem.applyMeasureSpecs(widthMeasureSpec, heightMeasureSpec);
                columnItem.measure(View.MeasureSpec.makeMeasureSpec(itemLayoutParams.width, 1073741824), View.MeasureSpec.makeMeasureSpec(itemLayoutParams.height, 1073741824));
                top += itemHeight;
            }
            // The total stack height plus one more last-item height, but at least the available
            // height. With no children, top and itemHeight are both 0, so the result is the spec
            // height.
            setMeasuredDimension(width, Math.max(top + itemHeight, height));
        }
        // Stored on both paths, so the next pass compares against these specs.
        this.lastWidthSpec = widthMeasureSpec;
        this.lastHeightSpec = heightMeasureSpec;
    }
}
