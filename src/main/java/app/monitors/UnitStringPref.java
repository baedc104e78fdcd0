package app.monitors;

import android.content.Context;

import app.res.ResourceHelper;
import app.text.StringBuilderFactory;
import net.melmeza.melmeza.preferences.Preferences$StringPreferenceWrapper;

/**String preference stored under a key formed from the given key.*/
public class UnitStringPref extends Preferences$StringPreferenceWrapper
{

	/**
	 * Each key gets its own stored preference; the default is an empty string.
	 */
	public UnitStringPref(Context context, String first)
	{ super(context, ResourceHelper.resolve(context, 2131952541,
				StringBuilderFactory.create(first)), ""); }

}
