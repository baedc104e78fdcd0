/*
 * Text view that takes its size from a GestureState view it owns. Text and layout params are
 * mirrored into that view, and that view's measured size becomes this view's size. The last
 * measure specs are kept so that a changed layout can rerun TextView's own measurement.
 */
package net.melmeza.melmeza.gui.layout.text.extended;

import sensors.GestureState;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

public class GearHeaderTextView extends AppCompatTextView {

	/**
	 * Last specs passed to onMeasure, reused by onLayout when the bounds change.
	 */
	public int widthSpec, heightSpec;

	public final GestureState headerView;

	public GearHeaderTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		headerView = new GestureState(context, attrs, 1, (byte) 0);
	}

	@Override
	public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (changed) {
			// Runs TextView's own measurement with the stored specs instead of the
			// GestureState-based override below.
			super.onMeasure(widthSpec, heightSpec);
		}
	}

	@Override
	public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		widthSpec = widthMeasureSpec;
		heightSpec = heightMeasureSpec;
		GestureState headerView = this.headerView;
		headerView.onMeasure(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(headerView.getMeasuredWidth(), headerView.getMeasuredHeight());
	}

	@Override
	public final void setText(CharSequence text, BufferType type) {
		super.setText(text, type);
		// the header view is not yet created while the super constructor sets the initial text
		TextView headerView = this.headerView;
		if (headerView != null) {
			// Keeps the GestureState view's text equal to this view's text, so its measured size
			// matches what is shown.
			headerView.setText(text, type);
		}
	}

	@Override
	public void setLayoutParams(ViewGroup.LayoutParams params) {
		super.setLayoutParams(params);
		// The same params object is shared with the GestureState view, so both measure against
		// identical width and height rules.
		headerView.setLayoutParams(params);
	}
}
