/*
 * Configures a volume seek-bar setting with a fixed key and two numeric arguments, both read from
 * integer resources at construction.
 */
package net.melmeza.melmeza.preferences;

import android.content.Context;

import app.ui.util.AppUtils;

public class VolumeSeekBarSettingA extends Preferences$SeekBarPreferenceVolumeWrapper {

    public VolumeSeekBarSettingA(Context context) {
        super(context, 2131952536, AppUtils.getIntResource(2131427340), AppUtils.getIntResource(2131427341).intValue());
    }
}
