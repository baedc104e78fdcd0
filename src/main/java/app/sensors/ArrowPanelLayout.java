/*
 * Centered overlay layout that holds four arrow images, two offset left and right and two offset
 * up and down. It also holds a helper that is started once, one second after the first layout pass
 * that reports a change.
 */
package app.sensors;

import android.view.Gravity;

import com.bumptech.glide.manager.r_2;

import app.notification.DelayedRunnable;
import app.ui.GaugePane;
import app.ui.util.AppUtils;
import app.ui.util.UiUtils;
import app.layout.LayoutContainer;
import views.ItemLayoutParams;

public final class ArrowPanelLayout extends LayoutContainer
{
	public static final int PANEL_ID = UiUtils.nextId();
	public final r_2 startHelper;

	public final void onVisibilityChanged(final boolean b)
	{
	}

	@Override
	public final void onLayout(final boolean b, final int start, final int start2, final int end, final int end2)
	{
		super.onLayout(b, start, start2, end, end2);
		// Only a changed layout triggers the start. The helper's b flag is set before posting, so
		// later layouts never post the DelayedRunnable again.
		if(b)
		{
			final r_2 startHelper = this.startHelper;
			if(!startHelper.b)
			{
				startHelper.b = true;
				AppUtils.mainHandler.postDelayed(new DelayedRunnable(startHelper, 13), 1000L);
			}
		}
	}

	public ArrowPanelLayout(final GaugePane gaugePane)
	{
		super(gaugePane, -1);
		this.setId(ArrowPanelLayout.PANEL_ID);
		final ItemLayoutParams layoutParams = (ItemLayoutParams)this.getLayoutParams();
		layoutParams.h = Modes.SCALE_MAX;
		layoutParams.w = 1.38f;
		layoutParams.y = Modes.SCALE_MIN;
		this.setLayoutParamsGravity(Gravity.CENTER);
		// Horizontal arrows sit at x -0.35 and 0.35 and vertical ones at y 0.4 and -0.4, each with
		// its own image resource.
		new HorizontalArrowView(this, -0.35f).setImageResource(2131230932);
		new HorizontalArrowView(this, 0.35f).setImageResource(2131230933);
		new VerticalArrowView(this, 0.4f).setImageResource(2131230934);
		new VerticalArrowView(this, -0.4f).setImageResource(2131230931);
		this.startHelper = new r_2(this);
	}
}
