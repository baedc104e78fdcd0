/*
 * Disables a fixed navigation menu item, makes sure the gauges are expanded, then hands the middle
 * gauge of the left pane to the subclass's applyTarget. When the gauges are not expanded, it
 * triggers the menu item and checks again every two seconds through DelayedActionTask.
 */
package app.gesture;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;

import app.gauge.GaugeView;
import app.gauge.LeftGaugePane;
import app.ui.util.AppUtils;

import com.bumptech.glide.manager.r_2;

import net.melmeza.melmeza.activity.MainActivity;
import net.melmeza.melmeza.gauge.gauges.MainGauges;

public abstract class MenuItemAction extends MenuActionBase
{
	public MenuItem menuItem;
	
	public MenuItemAction(Context context,int textId)
	{
		super(context, textId);
	}

	@Override
	public final void apply3(MainActivity activity,r_2 taskRequests)
	{
		Menu menu=activity.navigationView.getMenu();
		menuItem=menu.findItem(2131362666);
		menuItem.setEnabled(false);
		if (!MainGauges.expanded)
		{
			// Select the menu item, then try again after a delay.
			activity.handleMenuItem(menuItem);
			AppUtils.mainHandler.postDelayed(new DelayedActionTask(this, activity, taskRequests), 2000L);
			return;
		}
		ViewGroup paneLayout=(ViewGroup)activity.paneLayout.findViewById(LeftGaugePane.DEFAULT_STYLE);
		int childCount=paneLayout.getChildCount();
		// The middle child comes from integer division: both 5 children and 4 children give index
		// 2.
		GaugeView gaugeView=(GaugeView)paneLayout.getChildAt(childCount / 2);
		applyTarget(activity, taskRequests, gaugeView);
	}

	public abstract void applyTarget(MainActivity activity,r_2 taskRequests,GaugeView gaugeView);
}
