/*
 * A free-text setting keyed by a string resource, using the edit-text wrapper's _Preference widget
 * and a string default.
 */
package net.melmeza.melmeza.preferences;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

public class PlainEditTextPreference extends Preferences$_EditTextPreferenceWrapper {
    public PlainEditTextPreference(@NonNull Context context, @StringRes int keyRes, String defaultValue) {
        super(context, keyRes, defaultValue, _Preference.class);
    }
}
