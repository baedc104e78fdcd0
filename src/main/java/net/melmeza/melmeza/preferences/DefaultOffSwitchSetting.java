/*
 * Configures a switch setting with a fixed resource key, passing false as its default value.
 */
package net.melmeza.melmeza.preferences;

import android.content.Context;

public class DefaultOffSwitchSetting extends SwitchPreferenceBase {

    public DefaultOffSwitchSetting(Context context) {
        super(context, 2131952447, false);
    }
}
