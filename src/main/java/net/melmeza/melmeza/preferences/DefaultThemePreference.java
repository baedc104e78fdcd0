/*
 * Boolean preference under pref_default_theme whose default is read from the def_theme boolean
 * resource at construction.
 */
package net.melmeza.melmeza.preferences;

import android.content.Context;

import net.melmeza.melmeza.R;
import app.ui.util.AppUtils;

public class DefaultThemePreference extends BasePreference {
	public DefaultThemePreference(Context context) {
		super(context, R.string.pref_default_theme,
			  AppUtils.getBooleanResource(R.bool.def_theme));
	}
}
