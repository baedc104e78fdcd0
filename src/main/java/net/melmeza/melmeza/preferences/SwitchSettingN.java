/*
 * Configures a switch setting with a fixed key and false as its default value, and sets the
 * created switch widget's title.
 */
package net.melmeza.melmeza.preferences;

import android.content.Context;

import androidx.preference.Preference;
import androidx.preference.SwitchPreferenceCompat;

public class SwitchSettingN extends SwitchPreferenceBase {
    public SwitchSettingN(Context context) {
        super(context, 2131952436, false);
    }

    /**
     * The cast throws ClassCastException for a widget that is not a SwitchPreferenceCompat.
     */
    @Override
    public final void onPreferenceCreated(Preference preference) {
        ((SwitchPreferenceCompat) preference).setTitle(2131952879);
    }
}
