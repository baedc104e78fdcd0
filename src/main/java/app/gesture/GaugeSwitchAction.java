/*
 * Follows the same flow as GaugeSelectAction, but the chosen gauge gets a SwipeHintItem. The fixed
 * id passed to the base is the only other difference.
 */
package app.gesture;

import android.content.Context;

import app.gauge.GaugeView;

import com.bumptech.glide.manager.r_2;

import net.melmeza.melmeza.activity.MainActivity;

public class GaugeSwitchAction extends MenuItemAction
{
	public GaugeSwitchAction(Context context)
	{
		super(context, 2131952566);
	}

	@Override
	public final void applyTarget(MainActivity activity,r_2 taskRequests,GaugeView gaugeView)
	{
		SwipeHintItem hintItem=new SwipeHintItem(this, activity, taskRequests, gaugeView);
		hintItem.show();
	}
}
