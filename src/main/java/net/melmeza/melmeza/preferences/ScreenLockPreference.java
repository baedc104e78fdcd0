/*
 * Boolean preference under the screen lock key, false by default; the base class handles the rest.
 */
package net.melmeza.melmeza.preferences;

import android.content.Context;

import net.melmeza.melmeza.R;

/**
 * Keep-screen-on flag toggled from the drawer.
 */
public class ScreenLockPreference extends BasePreference {
    public ScreenLockPreference(Context context) {
        super(context, R.string.pref_gui_screen_lock, false);
    }
}
