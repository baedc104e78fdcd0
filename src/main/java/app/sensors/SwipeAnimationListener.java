/*
 * Animation listener that has the panel post focus to the now-current view when a page swipe
 * animation ends. Start and repeat events are ignored.
 */
package app.sensors;

import android.view.animation.Animation;

public final class SwipeAnimationListener implements Animation.AnimationListener
{
	public final ModeSwitcher panel;

	public SwipeAnimationListener(final ModeSwitcher panel)
	{
		this.panel = panel;
	}

	@Override
	public final void onAnimationEnd(final Animation animation)
	{
		this.panel.postFocus(this.panel.getCurrentView());
	}

	@Override
	public final void onAnimationRepeat(final Animation animation)
	{
	}

	@Override
	public final void onAnimationStart(final Animation animation)
	{
	}
}
