/*
 * Configures a preference with a fixed resource key, passing false as its default value.
 */
package net.melmeza.melmeza.preferences;

import android.content.Context;

public class DefaultOnSwitchSetting extends BasePreference {

    public DefaultOnSwitchSetting(Context context) {
        super(context, 2131952437, false);
    }
}
