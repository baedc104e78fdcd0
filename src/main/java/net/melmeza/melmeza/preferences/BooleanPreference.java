/*
 * Switch preference under pref_gui_drawOptions_control_reinit, default false.
 */
package net.melmeza.melmeza.preferences;

import android.content.Context;

import net.melmeza.melmeza.R;

public class BooleanPreference extends SwitchPreferenceBase {

    public BooleanPreference(Context context) {
        super(context, R.string.pref_gui_drawOptions_control_reinit, Boolean.FALSE);
    }

    public static boolean isEnabled(Context context) {
        // Builds a new wrapper on each call; unboxing makes a null value throw
        // NullPointerException.
        return (Boolean) new BooleanPreference(context).getValue();
    }

}
