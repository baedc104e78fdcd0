/*
 * Drives the zoom overlay's expand animation. The constructor saves a snapshot of the container's
 * zoom state and picks a backdrop color. Each animator frame then passes its fraction to
 * applyProgress, which interpolates the switcher's scale, vertical offset and height and each
 * column's width and left margin, and then fades in the backdrop. Every Offset is read as the
 * start value x plus the delta y times the fraction.
 */
package app.sensors;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

import views.ItemLayoutParams;
import net.melmeza.melmeza.gui.layout.RootLayout;
import net.melmeza.melmeza.preferences.ThemeSetting;

public final class ExpandAnimationUpdater implements ValueAnimator.AnimatorUpdateListener
{
	public final ValueAnimator animator;
	public ColorPair colors;
	public final ZoomOverlay container;
	public boolean expanded;
	public ZoomSnapshot startState;

	public ExpandAnimationUpdater(final ZoomOverlay container, final ValueAnimator animator)
	{
		this.container = container;
		this.startState = container.computeZoomState();
		final int color = ThemeSetting.resolveTheme(container.getContext()).toColor();
		// The overlay contrasts with a black theme colour
		int n = -16777216;
		final int alpha;
		// A black theme gets a white backdrop at alpha 245; any other theme gets a black backdrop
		// at alpha 225.
		if(color == -16777216)
		{
			alpha = 245;
			n = -1;
		}
		else
			alpha = 225;
		this.colors = new ColorPair(n, alpha);
		this.animator = animator;
	}

	public final void applyFrame(final float n, final Offset offset, final Offset offset2, final Offset offset3)
	{
		final ModeSwitcher switcher = this.container.switcher;
		final float x = offset.x;
		// Example: a scale offset with x 1 and y 0.5 at fraction 0.4 gives a scale of 1.2 on both
		// axes.
		final float n2 = x + offset.y * n;
		switcher.setScaleX(n2);
		switcher.setScaleY(n2);
		switcher.setTranslationY(offset2.x + offset2.y * n);
		final ItemLayoutParams layoutParams = (ItemLayoutParams)switcher.getLayoutParams();
		layoutParams.h = offset3.x + offset3.y * n;
		switcher.requestLayout();
		final RootLayout rootLayout = (RootLayout)switcher.getParent();
		// Sets the root layout's stored last width and height specs to zero right after the layout
		// request.
		rootLayout.lastWidthSpec = 0;
		rootLayout.lastHeightSpec = 0;
	}

	public final void applyProgress(final float n, final boolean b)
	{
		if(b)
			this.applyFrame(n, this.startState.scale, this.startState.translation, this.startState.origin);
		final ZoomOverlay container = this.container;
		final ColumnLayout columnLayout = container.getCurrentPage();
		for(int i = 0, childCount = columnLayout.getChildCount(); i < childCount; ++i)
		{
			final ColumnItem columnItem = (ColumnItem) columnLayout.getChildAt(i);
			final ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams)columnItem.getLayoutParams();
			final ChildTransform childTransform = (ChildTransform) this.startState.childStates.get((Object)columnItem);
			// Columns that have no saved transform in the start state keep their layout unchanged.
			if(childTransform != null)
			{
				final boolean expanded = this.expanded;
				final Offset size = childTransform.size;
				final Offset position = childTransform.position;
				// While expanded is set, the start values are recomputed on every frame from the
				// weighted width, and each delta is the item's current left or width minus that
				// target. Example: with a weighted width of 200 and a current width of 500,
				// fraction 0.5 gives a width of 350.
				if(expanded)
				{
					final ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(0, 0);
					layoutParams.height = marginLayoutParams.height;
					layoutParams.topMargin = marginLayoutParams.topMargin;
					columnLayout.applyWeightedWidth(layoutParams, this.startState.width, this.startState.height);
					position.x = layoutParams.leftMargin;
					position.y = columnItem.getLeft() - layoutParams.leftMargin;
					size.x = layoutParams.width;
					size.y = columnItem.getWidth() - layoutParams.width;
				}
				marginLayoutParams.width = (int)(size.x + size.y * n);
				marginLayoutParams.leftMargin = (int)(position.x + position.y * n);
				columnItem.scrollTo(0, 0);
				columnItem.requestLayout();
			}
		}
		final ColorPair colors = this.colors;
		// The fraction scales the alpha byte, and the mask keeps the RGB bits of color. Example: a
		// black backdrop with alpha 225 at fraction 0.5 gives alpha 112, or 0x70000000. White with
		// alpha 245 gives 0x7AFFFFFF.
		container.setBackgroundColor((((int)(colors.alpha * n) << 24) | 0xffffff) & colors.color);
	}

	@Override
	public final void onAnimationUpdate(final ValueAnimator valueAnimator)
	{   	
		// The animator must deliver Float values for this cast to work.
		this.applyProgress((float)valueAnimator.getAnimatedValue(), true);
	}
}
