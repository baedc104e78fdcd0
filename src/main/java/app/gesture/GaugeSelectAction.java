/*
 * Menu-driven hint action whose target step shows a GestureHintItem over the gauge that
 * MenuItemAction picks, passing along the activity and requests.
 */
package app.gesture;

import android.content.Context;

import app.gauge.GaugeView;

import com.bumptech.glide.manager.r_2;

import net.melmeza.melmeza.activity.MainActivity;

public class GaugeSelectAction extends MenuItemAction
{
	public GaugeSelectAction(Context context)
	{
		super(context, 2131952565);
	}

	@Override
	public final void applyTarget(MainActivity activity,r_2 taskRequests,GaugeView gaugeView)
	{
		GestureHintItem hintItem=new GestureHintItem(this, activity, taskRequests, gaugeView);
		hintItem.show();
	}
}
