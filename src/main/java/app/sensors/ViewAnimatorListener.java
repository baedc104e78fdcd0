/*
 * Animator listener for the zoom overlay. Mode 0 brackets a drag animation by setting and clearing
 * the overlay's dragging flag. Any other mode marks the expand updater as expanded when the
 * animation starts and removes the overlay when it ends.
 */
package app.sensors;

import android.animation.Animator;
import android.view.View;
import android.view.ViewGroup;

import android.animation.AnimatorListenerAdapter;

public final class ViewAnimatorListener extends AnimatorListenerAdapter
{
	public final int mode;
	public final ZoomOverlay view;

	@Override
	public final void onAnimationEnd(final Animator animator)
	{
		final int mode = this.mode;
		switch(mode)
		{
			default:
			{
				final ZoomOverlay view = this.view;
				final ModeSwitcher switcher = view.switcher;
				// Clearing the switcher's overlay reference lets the swipe detector classify
				// gestures again.
				switcher.overlay = null;
				final ViewGroup viewGroup = (ViewGroup)view.getParent();
				// The parent checks make removal do nothing if either view has already been
				// detached.
				if(viewGroup != null)
					viewGroup.removeView((View)view);
				final ViewGroup viewGroup2 = (ViewGroup)view.backdrop.getParent();
				if(viewGroup2 != null)
					viewGroup2.removeView(view.backdrop);
				switcher.setClipChildren(true);
				switcher.setClipToOutline(true);
				view.getCurrentPage().cacheMeasurements = true;
				return;
			}
			case 0:
			{
				this.view.dragging = false;
				return;
			}
	  }
	}

	@Override
	public final void onAnimationStart(final Animator animator)
	{
		switch(this.mode)
		{
			// The overlay's tag must be its ExpandAnimationUpdater. From this point on, each frame
			// recomputes the column targets.
			default:
			{
				((ExpandAnimationUpdater)this.view.getTag()).expanded = true;
				return;
			}
			case 0:
			{
				this.view.dragging = true;
			}
		}
	}

	public ViewAnimatorListener(final ZoomOverlay view, final int mode)
	{
		super();
		this.mode = mode;
		this.view = view;
	}

}
