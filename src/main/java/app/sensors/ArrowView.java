/*
 * Base class for the panel's arrow images. Each arrow starts invisible at 0.4 by 0.4 layout units
 * and tints itself with the theme color when one is selected.
 */
package app.sensors;

import app.widget.ArrowViewBase;
import views.ItemLayoutParams;
import net.melmeza.melmeza.gui.PreferenceSelectListener;
import net.melmeza.melmeza.preferences.ThemeColor;

public abstract class ArrowView extends ArrowViewBase implements PreferenceSelectListener
{
	@Override
	public final void onSelected(final ThemeColor themeColor, final int n)
	{
		this.setColorFilter(themeColor.toColor());
	}

	public ArrowView(final ArrowPanelLayout arrowPanelLayout)
	{
		super(arrowPanelLayout);
		final ItemLayoutParams layoutParams = (ItemLayoutParams)this.getLayoutParams();
		layoutParams.w = 0.4f;
		layoutParams.h = 0.4f;
		// 4 is View.INVISIBLE, so an arrow keeps its layout space but stays hidden until it is
		// shown or faded in.
		this.setVisibility(4);
	}

}
