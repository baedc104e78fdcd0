/*
 * Arrow image placed by a horizontal bias, stored in the x layout parameter of the panel.
 */
package app.sensors;

import views.ItemLayoutParams;

public final class HorizontalArrowView extends ArrowView
{
	public HorizontalArrowView(final ArrowPanelLayout arrowPanelLayout, final float horizontalBias)
	{
		super(arrowPanelLayout);
		((ItemLayoutParams)this.getLayoutParams()).x = horizontalBias;
	}
}
