/*
 * Boolean preference under the volume supported key, true by default; no setup of its own.
 */
package net.melmeza.melmeza.preferences;

import android.content.Context;

import net.melmeza.melmeza.R;

/**
 * Whether the mute toggle is offered in the drawer; nothing turns it off.
 */
public class VolumeSupportedPreference extends BasePreference {
    public VolumeSupportedPreference(Context context) {
        super(context, R.string.pref_volume_supported, true);
    }
}
