/*
 * Preference base for hint actions, built with Boolean.FALSE as its third argument. apply3 does
 * nothing here; subclasses override it to start their hint.
 */
package app.gesture;

import android.content.Context;

import com.bumptech.glide.manager.r_2;

import net.melmeza.melmeza.activity.MainActivity;
import net.melmeza.melmeza.preferences.BasePreference;

public abstract class MenuActionBase extends BasePreference
{
	
	public MenuActionBase(Context context,int nameResId)
	{
		super(context, nameResId, Boolean.FALSE);
	}

	public void apply3(MainActivity activity,r_2 taskRequests)
	{
	}

}
