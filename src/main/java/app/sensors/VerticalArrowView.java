package app.sensors;

import views.ItemLayoutParams;

/**
 * Arrow image placed by a vertical bias, stored in the y layout parameter of the panel.
 */
public final class VerticalArrowView extends ArrowView
{
	public VerticalArrowView(final ArrowPanelLayout arrowPanelLayout, final float verticalBias)
	{
		super(arrowPanelLayout);
		((ItemLayoutParams)this.getLayoutParams()).y = verticalBias;
	}
}
