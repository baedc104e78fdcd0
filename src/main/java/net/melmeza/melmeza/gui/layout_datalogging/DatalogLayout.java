/*
 * Constraint layout split by a draggable guideline into an indicators section and a dash section,
 * with a lock view pinned to the split. onTouch, once registered as a touch listener, starts
 * tracking a touch. dispatchTouchEvent then moves the guideline with the pointer, clamped to
 * limits that onLayout computes. On layout changes onLayout re-clamps the split and, when the
 * orientation changes, rebuilds the constraints as a top/bottom or side-by-side split. When
 * anything changed, a DelayedRunnable is posted to the main handler.
 */
package net.melmeza.melmeza.gui.layout_datalogging;

import app.ui.util.AppUtils;
import app.ui.util.UiUtils;

import util.MathUtil;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import net.melmeza.melmeza.R;

import app.notification.DelayedRunnable;

import androidx.constraintlayout.widget.ConstraintSet;

public class DatalogLayout extends ConstraintLayout implements View.OnTouchListener {

	/**
	 * 1 selects the top/bottom split; the first layout rebuilds constraints only if UiUtils
	 * reports a different value.
	 */
	public int orientation = 1;

	public Guideline splitGuideline;

	/**
	 * touching is set by onTouch and cleared on ACTION_UP; dragging records a move made while
	 * touching; splitLocked keeps onLayout from pushing a re-clamped split to the guideline.
	 */
	public boolean touching, dragging, splitLocked;

	public float splitPercent;

	/**
	 * Fraction limits for the split, computed in onLayout; both are 0 until the first changed
	 * layout.
	 */
	public float minSplit, maxSplit;

	public DatalogLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public final boolean dispatchTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {

			case MotionEvent.ACTION_UP: {
				touching = false;
			}
			break;

			case MotionEvent.ACTION_MOVE: {
				if (touching) {
					dragging = true;
					// Raw screen coordinates divided by this view's size give the fraction.
					// Example: raw y 900 and height 1800 give 0.5 before clamping.
					splitPercent = MathUtil.clamp(
							orientation == 1 ? event.getRawY() / getHeight() : event.getRawX() / getWidth(),
							minSplit, maxSplit
					);

					if (splitGuideline != null) {
						splitGuideline.setGuidelinePercent(splitPercent);
					}
				}
			}
			break;
		}
		// The event is always passed on, so children still receive it during a drag.
		return super.dispatchTouchEvent(event);
	}

	@Override
	public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		if (changed) {
			boolean layoutChanged = false;

			// The minimum is a dimension resource taken as a fraction of the height, and the
			// maximum leaves twice that at the far end. Example: 100 px over height 1000 gives min
			// 0.1 and max 0.8.
			final float minSplit = (this.minSplit = getResources().getDimension(2131165281) / getHeight());
			final float maxSplit = (this.maxSplit = 1 - (minSplit * 2));

			final float oldSplit = this.splitPercent;
			final float splitPercent = (this.splitPercent = MathUtil.clamp(oldSplit, minSplit, maxSplit));

			// When locked, the clamped value is stored but not applied to the guideline.
			if (oldSplit != splitPercent && !splitLocked) {
				if (splitGuideline != null) {
					splitGuideline.setGuidelinePercent(splitPercent);
				}
				layoutChanged = true;
			}

			final int orientation = UiUtils.getOrientation(getContext());

			if (this.orientation != orientation) {
				this.orientation = orientation;

				// Starts from the current constraints and clears the three views that move, so
				// only the connections below apply to them.
				ConstraintSet set = new ConstraintSet();

				set.clone(this);

				set.clear(R.id.indicatorsSection);
				set.clear(R.id.dashSection);
				set.clear(R.id.lock);

				// The lock's declared size and the indicators' visibility are captured before the
				// constraints are rebuilt and written back afterwards.
				final View lockView = findViewById(R.id.lock);
				ViewGroup.LayoutParams param = lockView.getLayoutParams();
				final int width = param.width, height = param.height;
				final View indicatorsView = findViewById(R.id.indicatorsSection);
				final int visibility = indicatorsView.getVisibility();

				if (orientation == 1) {
					// Makes splitSection a horizontal guideline. Indicators sit above it and dash
					// sits below it down to notSupportedTextView, while the lock's bottom rests on
					// the split (3/4/6/7 are top/bottom/start/end; 0 is the parent).
					ConstraintSet.Layout splitLayoutParams = set.getConstraint(R.id.splitSection).layout;
					splitLayoutParams.mIsGuideline = true;
					splitLayoutParams.orientation = 0;
					set.connect(R.id.indicatorsSection, 6, 0, 6);
					set.connect(R.id.indicatorsSection, 7, 0, 7);
					set.connect(R.id.indicatorsSection, 3, 0, 3);
					set.connect(R.id.indicatorsSection, 4, R.id.splitSection, 3);
					set.connect(R.id.dashSection, 6, 0, 6);
					set.connect(R.id.dashSection, 7, 0, 7);
					set.connect(R.id.dashSection, 3, R.id.splitSection, 4);
					set.connect(R.id.dashSection, 4, R.id.notSupportedTextView, 3);
					set.connect(R.id.lock, 6, 0, 6);
					set.connect(R.id.lock, 7, 0, 7);
					set.connect(R.id.lock, 4, R.id.splitSection, 3);
				} else {

					// Vertical guideline: indicators take the start side and dash the end side,
					// both running from the top down to notSupportedTextView; the lock's end edge
					// sits on the split.
					ConstraintSet.Layout splitLayoutParams = set.getConstraint(R.id.splitSection).layout;
					splitLayoutParams.mIsGuideline = true;
					splitLayoutParams.orientation = 1;
					set.connect(R.id.indicatorsSection, 6, 0, 6);
					set.connect(R.id.indicatorsSection, 7, R.id.splitSection, 6);
					set.connect(R.id.indicatorsSection, 3, 0, 3);
					set.connect(R.id.indicatorsSection, 4, R.id.notSupportedTextView, 3);
					set.connect(R.id.dashSection, 6, R.id.splitSection, 7);
					set.connect(R.id.dashSection, 7, 0, 7);
					set.connect(R.id.dashSection, 3, 0, 3);
					set.connect(R.id.dashSection, 4, R.id.notSupportedTextView, 3);
					set.connect(R.id.lock, 7, R.id.splitSection, 6);
					set.connect(R.id.lock, 3, 0, 3);
					set.connect(R.id.lock, 4, R.id.notSupportedTextView, 3);
				}

				set.applyTo(this);

				// Drops any constraint set the layout holds, so only the params just applied take
				// effect.
				setConstraintSet(null);
				requestLayout();
				layoutChanged = true;

				if (orientation == 1) {
					lockView.setRotation(0);
					lockView.setTranslationX(0);
				} else {
					// In the side-by-side split the lock is turned 90° and shifted right by a
					// third of its declared height.
					lockView.setRotation(90);
					lockView.setTranslationX(height / 3f);
				}
				param.width = width;
				param.height = height;

				indicatorsView.setVisibility(visibility);
			}

			if (layoutChanged) {
				// Posting runs the follow-up after this layout pass rather than inside it.
				AppUtils.mainHandler.post(new DelayedRunnable(this, 27));
			}
		}
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		// A touch after a finished drag (touching cleared by ACTION_UP, dragging still set) only
		// ends the drag; any other touch starts tracking. Returning false leaves the event to
		// normal handling.
		boolean handle = !touching && dragging;
		if (handle) {
			dragging = false;
		} else {
			touching = true;
		}
		return false;
	}
}
