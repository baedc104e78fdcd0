/*
 * A float seek bar setting whose key comes from a string resource and whose widget class is the
 * wrapper's own _Preference.
 */
package net.melmeza.melmeza.preferences;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

public class FloatSeekBarPreference extends Preferences$_SeekBarPreferenceFloatWrapper {
    public FloatSeekBarPreference(@NonNull Context context, @StringRes int keyRes, Float defaultValue) {
        super(context, keyRes, defaultValue, _Preference.class);
    }
}
