/*
 * Pairs a switch setting that defaults to true with a volume seek bar built from
 * VolumeSeekBarSettingA. On widget creation, bindSwitch copies the wrapper's checked flag as the
 * disable-dependents state, links the seek bar, and sets the title.
 */
package net.melmeza.melmeza.preferences;

import android.app.Activity;
import android.content.Context;

import androidx.preference.Preference;

public class VolumeSwitchPreference extends Preferences$_SeekAndSwitchPreferenceWrapper {

    public VolumeSwitchPreference(Activity activity) {
        this(activity, new VolumeSeekBarSettingA(activity));
    }

    public VolumeSwitchPreference(Context context, VolumeSeekBarSettingA volumeSeekBarSetting) {
        // A null seek-bar setting is passed on as a null widget instead of calling
        // createPreference on it.
        super(context, 2131952535, Boolean.TRUE, volumeSeekBarSetting == null ? null : (Preferences$_SeekBarPreference) volumeSeekBarSetting.createPreference());
    }

    @Override
    public final void onPreferenceCreated(Preference preference) {
        bindSwitch((_Preference) preference);
    }

    @Override
    public final void bindSwitch(_Preference preference) {
        // Copies the disable-dependents flag and seek bar onto each created widget before its text
        // is set.
        preference.setDisableDependentsState(checked);
        preference.seekBarPreference = seekBarPreference;

        preference.setTitle(2131953037);
    }
}
