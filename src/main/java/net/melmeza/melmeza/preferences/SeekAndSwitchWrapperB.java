/*
 * Pairs a switch setting with a volume seek bar and hands the seek bar's created widget to the
 * wrapper base, along with a default from a boolean resource. On widget creation, bindSwitch sets
 * the title, copies the checked flag and links the seek bar.
 */
package net.melmeza.melmeza.preferences;

import android.app.Activity;
import android.content.Context;

import androidx.preference.Preference;

import app.ui.util.AppUtils;

public class SeekAndSwitchWrapperB extends Preferences$_SeekAndSwitchPreferenceWrapper {

    public SeekAndSwitchWrapperB(Activity activity) {
        // The cast throws ClassCastException if the volume setting's widget is not an integer
        // seek-bar widget.
        this(activity, (Preferences$_SeekBarPreferenceIntWrapper._PreferenceInt) new VolumeSeekBarSettingB(activity).createPreference());
    }

    public SeekAndSwitchWrapperB(Context context, Preferences$_SeekBarPreferenceIntWrapper._PreferenceInt seekBarPreferenceInt) {
        super(context, 2131952487, AppUtils.getBooleanResource(2131034117), seekBarPreferenceInt);
    }

    @Override
    public final void onPreferenceCreated(Preference preference) {
        bindSwitch((_Preference) preference);
    }

    @Override
    public final void bindSwitch(_Preference preference) {
        preference.setTitle(2131953029);
        // Copies the disable-dependents flag and seek bar so the widget reflects this wrapper.
        preference.setDisableDependentsState(this.checked);
        preference.seekBarPreference = seekBarPreference;
    }
}
