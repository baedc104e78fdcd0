/*
 * Linear layout that splits its height equally among its children. The height used is at least
 * both the sum of the children's minimum heights and the size offered by the parent.
 */
package net.melmeza.melmeza.gui.layout_datalogging;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class GaugeLayout extends LinearLayout {

	public GaugeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		final int count = getChildCount();
		// WRAP_CONTENT and MATCH_PARENT are negative, so for them the max below falls back to the
		// minimum height.
		final int desiredHeight = getLayoutParams().height;
		if (count > 0) {

			int gaugesMinimumHeight = 0;
			for (int i = 0; i < count; ++i) {
				gaugesMinimumHeight += getChildAt(i).getMinimumHeight();
			}

			final int adaptedMinimumHeight = Math.max(
					gaugesMinimumHeight,
					MeasureSpec.getSize(heightMeasureSpec)
			);

			setMinimumHeight(adaptedMinimumHeight);

			final int adaptedHeight = Math.max(desiredHeight, adaptedMinimumHeight);

			// Example: height 600 with three gauges gives 200 each; any remainder from uneven
			// division is dropped.
			final int equalHeight = adaptedHeight / count;

			for (int i = 0; i < count; ++i) {
				getChildAt(i).getLayoutParams().height = equalHeight;
			}
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
