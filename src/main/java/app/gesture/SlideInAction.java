/*
 * Hint action whose apply3 shows a PulseAnimationHelper for GaugePane.ID_ROOT with offset -0.15
 * and the given requests.
 */
package app.gesture;

import android.content.Context;

import app.ui.GaugePane;

import com.bumptech.glide.manager.r_2;

import net.melmeza.melmeza.activity.MainActivity;

public class SlideInAction extends MenuActionBase
{
	public SlideInAction(Context context)
	{
		super(context, 2131952567);
	}

	
	@Override
	public final void apply3(MainActivity activity,r_2 taskRequests)
	{
		new PulseAnimationHelper(activity, taskRequests, GaugePane.ID_ROOT, -0.15F).show();
	}
}
