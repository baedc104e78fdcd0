/*
 * Boolean preference under the no-copy key, false by default; the base class does the rest.
 */
package net.melmeza.melmeza.preferences;

import android.content.Context;

import net.melmeza.melmeza.R;

/**
 * Draws the gauge panes without the copy pass when set.
 */
public class NoCopyPreference extends BasePreference {
    public NoCopyPreference(Context context) {
        super(context, R.string.pref_gui_no_copy, false);
    }
}
