/*
 * Animation listener that fades the arrow children of a panel. On each frame the animated value
 * becomes the alpha of every horizontal arrow, and of the vertical arrows only when visible was
 * true at construction.
 */
package app.sensors;

import android.animation.ValueAnimator;

import com.bumptech.glide.manager.r_2;

public final class AlphaUpdateListener implements ValueAnimator.AnimatorUpdateListener
{
	public final boolean visible;
	public final r_2 panel;

	@Override
	public final void onAnimationUpdate(final ValueAnimator valueAnimator)
	{
		final r_2 panel = this.panel;
		// The animator must produce Float values; any other type makes this cast throw.
		final float floatValue = (float)valueAnimator.getAnimatedValue();
		// The panel's d field must hold an ArrowPanelLayout whose children are all ArrowView
		// instances, or these casts throw.
		final ArrowPanelLayout arrowPanelLayout = (ArrowPanelLayout) panel.d;
		for(int i = 0, childCount = arrowPanelLayout.getChildCount(); i < childCount; ++i)
		{
			final ArrowView arrowView = (ArrowView) arrowPanelLayout.getChildAt(i);
			if(arrowView instanceof HorizontalArrowView)
				arrowView.setAlpha(floatValue);
			else if(this.visible && arrowView instanceof VerticalArrowView)
				arrowView.setAlpha(floatValue);
		}
	}

	public AlphaUpdateListener(final r_2 panel, final boolean visible)
	{
		this.panel = panel;
		this.visible = visible;
	}
}
