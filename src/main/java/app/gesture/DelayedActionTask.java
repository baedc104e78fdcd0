/*
 * Re-runs a MenuItemAction's apply3 once the base task hands back the activity, but only while
 * requests.g() still returns true. MenuItemAction posts this task with a two-second delay.
 */
package app.gesture;

import app.work.tasks.WorkerTaskRunnable;

import com.bumptech.glide.manager.r_2;

import net.melmeza.melmeza.activity.MainActivity;

public final class DelayedActionTask extends WorkerTaskRunnable
{
	public final r_2 requests;
	public final MenuItemAction owner;

	public DelayedActionTask(MenuItemAction owner,MainActivity activity,r_2 taskRequests)
	{
		super(activity);
		this.owner=owner;
		this.requests=taskRequests;
	}

	
	@Override
	public final void onReferenceAvailable(Object reference)
	{
		MainActivity activity=(MainActivity)reference;
		r_2 taskRequests=requests;
		if (taskRequests.g()) {
			owner.apply3(activity, taskRequests);
		}
	}
}
