/*
 * Configures a volume seek-bar setting with a fixed key and two numeric arguments, both read from
 * integer resources at construction.
 */
package net.melmeza.melmeza.preferences;

import android.content.Context;

import app.ui.util.AppUtils;

public class VolumeSeekBarSettingB extends Preferences$SeekBarPreferenceVolumeWrapper {
    public VolumeSeekBarSettingB(Context context) {
        super(context, 2131952488, AppUtils.getIntResource(2131427334), AppUtils.getIntResource(2131427335).intValue());
    }
}
