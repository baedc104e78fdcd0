/*
 * Configures a switch setting whose default is read from a boolean resource, the same one
 * SeekAndSwitchWrapperB uses, and sets the created switch widget's title.
 */
package net.melmeza.melmeza.preferences;

import android.content.Context;

import androidx.preference.Preference;
import androidx.preference.SwitchPreferenceCompat;

import app.ui.util.AppUtils;

public class SwitchSettingV extends SwitchPreferenceBase {

    public SwitchSettingV(Context context) {
        super(context, 2131952489, AppUtils.getBooleanResource(2131034117));
    }

    @Override
    public final void onPreferenceCreated(Preference preference) {
        ((SwitchPreferenceCompat) preference).setTitle(2131953030);
    }
}
