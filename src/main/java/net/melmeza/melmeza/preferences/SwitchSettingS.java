/*
 * Configures a switch setting whose default is read from a boolean resource at construction, and
 * sets the created switch widget's title. The cast needs a SwitchPreferenceCompat widget.
 */
package net.melmeza.melmeza.preferences;

import android.content.Context;

import androidx.preference.Preference;
import androidx.preference.SwitchPreferenceCompat;

import app.ui.util.AppUtils;

public class SwitchSettingS extends SwitchPreferenceBase {

    public SwitchSettingS(Context context) {
        super(context, 2131952537, AppUtils.getBooleanResource(2131034123));
    }

    @Override
    public final void onPreferenceCreated(Preference preference) {
        ((SwitchPreferenceCompat) preference).setTitle(2131953038);
    }
}
