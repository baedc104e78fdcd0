/*
 * An integer seek bar setting keyed by a string resource, using the wrapper's _PreferenceInt
 * widget class.
 */
package net.melmeza.melmeza.preferences;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

public class IntSeekBarPreference extends Preferences$_SeekBarPreferenceIntWrapper {
    public IntSeekBarPreference(@NonNull Context context, @StringRes int keyRes, Integer defaultValue) {
        super(context, keyRes, defaultValue, _PreferenceInt.class);
    }
}
