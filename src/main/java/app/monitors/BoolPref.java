/*
 * Boolean preference that defaults to true and is stored under a key resolved from a string
 * resource plus the given key.
 */
package app.monitors;

import android.content.Context;

import app.res.ResourceHelper;
import app.text.StringBuilderFactory;
import net.melmeza.melmeza.preferences.BasePreference;

public class BoolPref extends BasePreference
{

	public BoolPref(Context ctx, String first)
	{ super(ctx, ResourceHelper.resolve(ctx, 2131952546, StringBuilderFactory.create(first)), Boolean.TRUE); }

}
