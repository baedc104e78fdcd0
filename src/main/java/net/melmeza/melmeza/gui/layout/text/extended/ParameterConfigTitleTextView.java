/*
 * Clickable title that collapses and expands the first ParameterConfigLayout among its siblings,
 * showing the state with a CollapsibleIconDrawable on its right. The drawable is also stored as
 * the view's tag, so the click handler can reach it from the clicked view.
 */
package net.melmeza.melmeza.gui.layout.text.extended;

import icons.CollapsibleIconDrawable;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import net.melmeza.melmeza.gui.layout.ParameterConfigLayout;

public class ParameterConfigTitleTextView extends AppCompatTextView implements View.OnClickListener {

	public ParameterConfigTitleTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setup(context);
	}

	private void setup(Context context) {
		CollapsibleIconDrawable drawable = new CollapsibleIconDrawable(context);
		setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
		setOnClickListener(this);
		setTag(drawable);
	}

	/**
	 * Scans the parent's children in order and returns the first ParameterConfigLayout, throwing
	 * if there is none; requires an attached parent that is a ViewGroup.
	 */
	public LinearLayout getManagedLayout() {
		ViewGroup parent = (ViewGroup) getParent();
		for (int i = 0, n = parent.getChildCount(); i < n; ++i) {
			View child = parent.getChildAt(i);
			if (child instanceof ParameterConfigLayout) {
				return (LinearLayout) child;
			}
		}
		throw new IllegalStateException("no child view group layout found in parent view");
	}

	@Override
	public final void onClick(View v) {
		LinearLayout target = getManagedLayout();
		ViewGroup.LayoutParams p = target.getLayoutParams();
		// Toggles between collapsed (height 0) and WRAP_CONTENT; any other height, such as a fixed
		// size, becomes 0.
		p.height = p.height == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : 0;
		// WRAP_CONTENT is -2, so p.height / WRAP_CONTENT below gives 1 when expanded and 0 when
		// collapsed, choosing the icon's frame.
		target.requestLayout();

		((CollapsibleIconDrawable) v.getTag()).selectDrawable(p.height / ViewGroup.LayoutParams.WRAP_CONTENT);
	}
}
