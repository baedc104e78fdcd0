/*
 * Scroll view that attaches a ChildLayoutListener to itself and to each child added through the
 * two overridden addView forms, and tells a GaugeScreenController about scroll changes. The scroll
 * listener must be a ListenerAdapter whose target is that controller, or the casts fail.
 */
package net.melmeza.melmeza.gui.layout_datalogging;

import app.callbacks.ListenerAdapter;

import app.gauge.GaugeScreenController;

import scroll.ScrollListener;

import listeners.ChildLayoutListener;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

public class RootScrollLayout extends ScrollView {

	public static final int DEFAULT_STATE = 0;

	public ScrollListener scrollListener;

	public Integer savedScrollY;

	public boolean pendingScroll;

	public RootScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override public final void addView(View child, int index) {
		super.addView(child, index);
		// A new listener is made per added child and registered on both this view and the child,
		// so each addView adds another listener to the scroll view itself.
		final ChildLayoutListener listener = new ChildLayoutListener(this, 2);
		addOnLayoutChangeListener(listener);
		child.addOnLayoutChangeListener(listener);
	}

	@Override
	public final void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		ScrollListener listener = scrollListener;
		// Scroll coordinates are not passed on; the controller is called with 0, 0 on every
		// change.
		if (listener != null) {
			((GaugeScreenController) ((ListenerAdapter) listener).target).onScrollPositionChanged(0, 0);
		}
	}

	public void setOnScrollListener(ScrollListener listener) {
		scrollListener = listener;
	}

	/**
	 * Mirrors the two-argument override for the form that carries layout params.
	 */
	@Override public final void addView(View child, int index, ViewGroup.LayoutParams params) {
		super.addView(child, index, params);
		final ChildLayoutListener listener = new ChildLayoutListener(this, 2);
		addOnLayoutChangeListener(listener);
		child.addOnLayoutChangeListener(listener);
	}
}
