package net.melmeza.melmeza.preferences;

import android.content.Context;

import net.melmeza.melmeza.R;
import app.ui.util.AppUtils;

/**
 * Switch preference stored under the pref_execution_mode key; its default is read from the
 * isRacingBluetoothTablet boolean resource when constructed.
 */
public class StringPreference extends SwitchPreferenceBase {

    public StringPreference(Context context) {
        super(context, R.string.pref_execution_mode, AppUtils.getBooleanResource(R.bool.isRacingBluetoothTablet));
    }

}
