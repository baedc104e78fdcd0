/*
 * Hint action base with an onPrepared hook, empty by default, that TouchHintOverlay calls after
 * dismissal.
 */
package app.gesture;

import android.content.Context;

import com.bumptech.glide.manager.r_2;

public abstract class SimpleAction extends MenuActionBase
{
	public SimpleAction(Context context,int nameResId)
	{
		super(context, nameResId);
	}
	
	public void onPrepared(r_2 taskRequests)
	{
	}

}
